/*
 * Shows one subscription: a header with its child item tags and a total count, followed by a
 * paged, pull-to-refresh list of matching policy calendar entries. initVariables reads the policy
 * type, subscription id and optional child list from the intent, and initViews builds the header
 * from that list before the adapter is attached. FetchList posts a JSON body with type, page
 * number, page size and id. Its callback replaces or appends rows, writes the total into the
 * header and toggles the empty view. Tapping a row opens the calendar detail screen. The adapter's
 * per-row button instead fetches project info and opens its report link in a web page.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.PolicyCaledarListAdapter;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicyCaledarDetailDto;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.model.SonVoListDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.FlowGroupView;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策订阅详情
 */
public class PolicySubscribeDetailActivity extends BaseWithWhiteBarActivity {

    /**
     * Inflated by createView and added as list position 0, so every data row's list click position
     * is one higher than its m_lists index.
     */
    private View m_Header;
    /**
     * m_textTotal lives inside the header, so it is only set once createView has run in initViews.
     */
    private TextView m_textBack, m_textTitle, m_textTotal;
    private PullRefreshListView m_listView;
    private LinearLayout m_lLEmpty;

    private BaseAdapter m_adapter;
    private List<Object> m_lists;
    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;

    /**
     * Same paging state as the subscription list: the next successful response clears m_lists only
     * while this is true.
     */
    private boolean m_isRefresh = true;
    /**
     * m_nStartRow is a 1-based page number sent as pageNum and advanced per non-empty page;
     * m_nRowCount is sent as pageSize and used by setMore as the full-page threshold.
     */
    private int m_nStartRow = 1, m_nRowCount = 10;
    /**
     * The server-reported total from the latest successful page. It is shown in the header and
     * does not depend on how many rows are loaded.
     */
    private int totalCount;
    private String sname = "";
    private String policyType = "";
    private String baseId = "";
    /**
     * Overwritten in initVariables by the intent extra. createView iterates it only when
     * StringUtils.isEmpty reports it as non-empty.
     */
    private ArrayList<SonVoListDto> m_listYs = new ArrayList<>();

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_subscribe_detail;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;

        policyType = getIntent().getStringExtra("policytype");
        baseId = getIntent().getStringExtra("base_Id");
        // The list screen adds this extra only for a non-empty child list, so when the extra is
        // missing this field can end up null.
        m_listYs = getIntent().getParcelableArrayListExtra("list");

        m_lists = new ArrayList<>();
        // initViews casts this adapter to PolicyCaledarListAdapter to register the row button
        // listener, so it must stay that type.
        m_adapter = new PolicyCaledarListAdapter(m_context, m_lists,
                R.layout.item_policy_detail_relevantdoc);
    }

    @Override
    protected void initViews(Bundle paramBundle) {
        //隐藏系统顶栏
        setHiddenTitleView();

        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("政策订阅详情");
        CMTool.StatusBarLightMode(this);

        m_lLEmpty = (LinearLayout) getViewById(R.id.ll_empty);

        m_listView = (PullRefreshListView) findViewById(R.id.list_view);
        // The header is built first because it assigns m_textTotal, which the FetchList callback
        // writes to. It is added before the adapter is set.
        m_Header = createView();
        m_listView.addHeaderView(m_Header);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                FetchList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 第0项是头部视图
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent();
                // Subtracts one for the header: list position 3 maps to m_lists index 2.
                PolicyCaledarDto dto = (PolicyCaledarDto) m_lists.get(position - 1);
                intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", dto.getBaseId());
                intent.putExtra("title", "政策日历详情");
                jumpActivity(intent);
            }
        });
        // "立即申报" on a row opens the project's report page, as on the calendar list
        ((PolicyCaledarListAdapter) m_adapter).setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // This position comes from the adapter, which already indexes m_lists directly, so
                // no header offset is applied.
                FetchDetail(((PolicyCaledarDto) m_lists.get(position)).getBaseId());
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    /**
     * Looks up the project by id and opens its report link in a web page. A 401 is passed over
     * silently. Other error codes show the server text, and so does a code-0 response whose
     * payload is a String, because it falls through to the second branch.
     */
    private void FetchDetail(String base_id) {
        UtilHttpRequest.getIPolicyResource().getProjectPunishInfo(base_id).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0 && !(response.body().getObj() instanceof String)) {
                        PolicyCaledarDetailDto detail = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), PolicyCaledarDetailDto.class);
                        Intent intent = new Intent(m_context, HomeWebDetailActivity.class);
                        // Rewrites one route fragment of the report link into another path before
                        // HomeWebDetailActivity loads it.
                        intent.putExtra("weburl", detail.getReportLink().replace("/#/themeTypeDetail", "/fuchi-wx/#/pages/release/theme-detail"));
                        intent.putExtra("title", "青岛政策通");
                        jumpActivity(intent);
                    } else if (response.body().getCode() != 401) {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
            }
        });
    }


    @Override
    protected void loadData() {
        FetchList();
    }

    /**
     * Unlike the list screen, this request sends its parameters as a JSON body; an exception while
     * filling it is only printed and the request is still sent.
     */
    private void FetchList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectType", policyType);
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);
            jsonObject.put("baseId", baseId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted as UTF-8 JSON, with the bearer token read from settings on each call.
        RequestBody requestBody = RequestBody
                .create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().zcDetailsListPage(requestBody, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call,
                                           Response<BaseObjectNew<Object>> response) {
                        // The indicators stop first, whatever the status; updateSuccessView then
                        // runs only for a successful HTTP status.
                        onRefreshComplete();
                        // Unlike the list screen, updateSuccessView runs only for successful HTTP
                        // responses; an error status only ends the refresh or load-more state.
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                //获取结果
                                Object object = response.body().getObj();
                                if (object != null) {
                                    if (object instanceof String) {
                                        toast(object.toString());
                                    } else {
                                        String json = JsonUtils.toJson(response.body().getObj());
                                        Type type = new TypeToken<BaseListModel<PolicyCaledarDto>>() {
                                        }.getType();
                                        BaseListModel<PolicyCaledarDto> baseListModel = (BaseListModel<PolicyCaledarDto>) JsonUtils
                                                .fromJson(json, type);
                                        // The header total is rewritten on every successful page,
                                        // load-more pages included.
                                        totalCount = baseListModel.getTotalCount();
                                        m_textTotal.setText(totalCount + "");
                                        List<PolicyCaledarDto> modelList = baseListModel.getContent();
                                        // Old rows are cleared only once a refresh response
                                        // arrives, and the flag resets so later load-more calls
                                        // append.
                                        if (m_isRefresh) {
                                            m_isRefresh = false;
                                            m_lists.clear();
                                        }
                                        onRefreshComplete();
                                        // Decided from the latest page alone: 10 rows keep
                                        // pull-to-load on, 4 rows switch it off.
                                        setMore(modelList);
                                        if (!StringUtils.isEmpty(modelList)) {
                                            m_lists.addAll(modelList);
                                            // The page number advances only for a non-empty page,
                                            // so an empty page is requested again on the next
                                            // load-more.
                                            m_nStartRow++;
                                        }
                                        // Based on the accumulated list, not the latest page, so
                                        // an empty load-more page after earlier rows keeps the
                                        // empty view hidden.
                                        if (StringUtils.isEmpty(m_lists)) {
                                            m_lLEmpty.setVisibility(View.VISIBLE);
                                        } else {
                                            m_lLEmpty.setVisibility(View.GONE);
                                        }
                                        m_adapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (response.body().getCode() == 401) {// 重新登录
                                m_application.Logout(m_context, false);
                            } else {
                                toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call,
                                          Throwable arg1) {
                        onRefreshComplete();
                        // On failure the rows, total and page number are kept; only the indicators
                        // and success view are updated.
                        updateSuccessView();
                        toast("网络请求异常，请稍后重试！");
                    }
                });

    }

    /**
     * Pull-to-refresh entry point: restarts from page 1 and marks the next response as a
     * replacement.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Ends the refreshing flag, refresh header and load-more footer together, whichever gesture
     * started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * A null page sets hasMoreData true and leaves pull-load as it was; otherwise a page at least
     * m_nRowCount long enables loading more and a shorter one disables it.
     */
    private void setMore(List<?> list) {
        if (list == null) {
            m_listView.setHasMoreData(true);
            return;
        }
        if (list.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    /**
     * Inflates the header and adds one tag per child item to its flow layout. With no child list,
     * the flow layout keeps whatever the layout file gives it.
     */
    private View createView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_head_subscribe_list, null);
        FlowGroupView flowGroupView = (FlowGroupView) view.findViewById(R.id.flow);
        m_textTotal = (TextView) view.findViewById(R.id.total);
        if (!StringUtils.isEmpty(m_listYs)) {
            // Multi-line with a cap of 999 lines, so the tags wrap across rows instead of being
            // limited to one.
            flowGroupView.setOneLine(false);//单行还是多行
            flowGroupView.setMaxLines(999);//最大行数
            // Existing children are cleared first so that only the child item tags appear.
            flowGroupView.removeAllViews();
            for (SonVoListDto sonVoListDto : m_listYs) {
                addTextView(flowGroupView, sonVoListDto.getElementName());
            }
        }
        return view;
    }

    /**
     * Each tag is a single-line TextView that ends in an ellipsis when too long. Its padding goes
     * through CMTool.dip2px, while the 10-unit margins are passed as given.
     */
    private void addTextView(FlowGroupView flowGroupView, String content) {
        TextView textView = new TextView(m_context);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 10, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.selector_bg_select);
        textView.setText(content);
        textView.setPadding(CMTool.dip2px(10), CMTool.dip2px(5), CMTool.dip2px(10), CMTool.dip2px(5));
        textView.setSingleLine();
        textView.setTextSize(14);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#999999"));
        flowGroupView.addView(textView);
    }
}
