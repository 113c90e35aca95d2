/*
 * One page of a project's feedback list, filtered by the feedback type derived from the page
 * title. newInstance stores the title and project id as arguments, initVariables maps the title to
 * backType, and FetchList posts a JSON page request whose rows are appended to a LinearLayout. The
 * page counter advances only after a non-empty page. updateFooter then shows the empty hint and
 * the "more" button, based on the rows on screen and the server's total page count.
 */
package cn.bratator.activity.policycaledar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.FeedBackListDto;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策反馈列表的一页：全部/点赞/吐槽/建议 对应 backType ""/1/2/3
 */
public class CommentOnFragment extends BaseFragment {
    /**
     * Rows from every loaded page accumulate here; nothing removes them.
     */
    private LinearLayout m_llComment;
    private TextView m_textEmpty;
    private TextView m_textMore;

    private String title = "";
    private String baseId = "";
    private String backType = "";
    /**
     * 1-based number of the next page to request.
     */
    private int m_nStartRow = 1;
    private int m_nRowCount = 10;
    /**
     * Total page count from the last successful list; it stays 0 before any, which keeps the
     * "more" button hidden.
     */
    private int totalPage;

    public static CommentOnFragment newInstance(String title, String baseId) {
        CommentOnFragment fragment = new CommentOnFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("base_id", baseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initVariables() {
        // Arguments exist only when the fragment was built through newInstance.
        title = getArguments().getString("title");
        baseId = getArguments().getString("base_id");
        if ("点赞".equals(title)) {
            backType = "1";
        } else if ("吐槽".equals(title)) {
            backType = "2";
        } else if ("建议".equals(title)) {
            backType = "3";
        } else {
            // Any other title, including "全部", sends an empty backType.
            backType = "";
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_llComment = getViewById(R.id.ll_comment);
        m_textEmpty = getViewById(R.id.text_empty);
        m_textMore = getViewById(R.id.text_more);
        m_textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hidden before the request so repeated taps cannot start a second fetch of the
                // same page; updateFooter shows it again.
                m_textMore.setVisibility(View.GONE);
                FetchList();
            }
        });
    }

    @Override
    protected void loadData() {
        FetchList();
    }

    private void FetchList() {
        JSONObject j = new JSONObject();
        try {
            j.put("projectId", baseId);
            j.put("backType", backType);
            j.put("pageNum", m_nStartRow);
            j.put("pageSize", m_nRowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), j.toString());
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIPolicyResource().feedBackListPage(body);
        addRequrst(call);
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // The fragment may be detached by the time the response arrives; returning avoids
                // inflating rows with a null activity.
                if (getActivity() == null) {
                    return;
                }
                updateSuccessView();
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        // A String obj is a message, shown as a toast instead of being parsed.
                        if (obj instanceof String) {
                            toast(obj.toString());
                        } else if (obj != null) {
                            // obj arrives as an untyped Object, so it is serialized and parsed
                            // again into the typed list model.
                            BaseListModel<FeedBackListDto> model = JsonUtils.fromJson(JsonUtils.toJson(obj),
                                    new TypeToken<BaseListModel<FeedBackListDto>>() {
                                    }.getType());
                            totalPage = model.getTotalPage();
                            List<FeedBackListDto> list = model.getContent();
                            if (!StringUtils.isEmpty(list)) {
                                for (FeedBackListDto dto : list) {
                                    addRow(dto);
                                }
                                // Example: with totalPage 3, the counter is 2 after page 1 and
                                // "more" shows; after page 3 it is 4, above 3, so "more" hides. An
                                // empty page leaves the counter unchanged.
                                m_nStartRow++;
                            }
                        }
                    } else {
                        toast(response.body().getMsg());
                    }
                }
                // Runs for error codes too, so after a failed page the "more" button returns and
                // the same page can be retried.
                updateFooter();
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
                updateFooter();
            }
        });
    }

    private void updateFooter() {
        // Title "点赞" gives "暂无点赞反馈", while "全部" gives "暂无反馈"; the hint shows only while no rows
        // exist.
        m_textEmpty.setText("暂无" + ("全部".equals(title) ? "" : title) + "反馈");
        m_textEmpty.setVisibility(m_llComment.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        // 还有下一页时显示“查看更多”
        m_textMore.setVisibility(m_nStartRow <= totalPage ? View.VISIBLE : View.GONE);
    }

    private void addRow(FeedBackListDto dto) {
        // Inflated against the container without attaching, so the row gets the container's layout
        // params before addView.
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_on, m_llComment, false);
        ((TextView) row.findViewById(R.id.text_phone)).setText(maskPhone(StringUtils.checkEmpty(dto.getTelephone())));
        ((TextView) row.findViewById(R.id.text_type)).setText(typeName(dto.getBackType()));
        ((TextView) row.findViewById(R.id.text_date)).setText(StringUtils.checkEmpty(dto.getBackDate()));
        ((TextView) row.findViewById(R.id.text_content)).setText(StringUtils.checkEmpty(dto.getBackContent()));
        m_llComment.addView(row);
    }

    /**
     * Inverse of the title mapping in initVariables; unknown codes show no label.
     */
    private String typeName(String type) {
        if ("1".equals(type)) {
            return "点赞";
        } else if ("2".equals(type)) {
            return "吐槽";
        } else if ("3".equals(type)) {
            return "建议";
        }
        return "";
    }

    // 手机号中间四位打码，如 13800000001 显示为 138****0001
    private String maskPhone(String phone) {
        // Numbers of any other length, or ones already masked, are returned unchanged.
        if (phone.length() == 11 && !phone.contains("*")) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_comment_on;
    }
}
