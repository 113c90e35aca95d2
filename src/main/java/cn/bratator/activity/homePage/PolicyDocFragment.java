/*
 * Shows a paged list of policy documents for one area and loads further pages as the user scrolls
 * to the bottom. onAttach creates the list, onCreateView builds the RecyclerView and adapter
 * around that same list, and onActivityCreated reads the area id from the arguments and requests
 * page 1. FetchList posts the area id and page number, then appends each returned page to the
 * shared list in place. The scroll listener records the last visible position and, once scrolling
 * stops at the end, asks for the next page; isLoading blocks a second request while one is
 * pending. Tapping a row opens PolicyDocDetailActivity for that item's project id.
 */
package cn.bratator.activity.homePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.PolicyDocAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.RelevantProjectDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyDocFragment extends Fragment {

    private View view;
    LinearLayoutManager linearLayoutManager;

    private int lastVisibleItem;
    private MyApplication m_application;
    private RecyclerView m_recyclerview;
    private PolicyDocAdapter m_adapter;
    private List<Object> m_lists;
    /**
     * Page number sent as pageNum. It starts at 1 and advances only after a response brings a
     * non-empty content list.
     */
    private int m_nStartRow = 1;
    private int m_nRowCount = 10;
    private String sname = "";
    /**
     * Set true only for fetches started by scrolling, and cleared in both callbacks, so a pending
     * page is not requested twice.
     */
    private boolean isLoading = false;
    private String baseId = "";
    /**
     * Total page count from the latest response. It stays 0 until the first page arrives, so a
     * scroll check before then sees 1 < 0 + 1 as false and takes the no-more-pages branch.
     */
    private int totlePage;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        m_application = (MyApplication) DeviceHelper.getApplication();
        // The adapter built in initView wraps this same list object, and FetchList adds to it in
        // place, so it must exist before onCreateView runs.
        m_lists = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_policy_doc, container, false);
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails if the fragment was created without arguments. The "baseid" value is sent to the
        // server as areaId.
        baseId = getArguments().getString("baseid");
        FetchList();
    }

    protected void initView() {
        m_recyclerview = view.findViewById(R.id.recycler_doc);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        m_recyclerview.setLayoutManager(linearLayoutManager);
        m_adapter = new PolicyDocAdapter(getActivity(), m_lists);
        m_recyclerview.setAdapter(m_adapter);
        m_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //newState 表示滑动后的状态，如果它为SCROLL_STATE_IDLE 表示已经停止滑动了 ，然后去判断标识符 lastVisibleItem
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == m_adapter.getItemCount() && !isLoading) {
                    // More pages remain while m_nStartRow <= totlePage. With totlePage 3 and pages
                    // 1 and 2 loaded, m_nStartRow is 3 and 3 < 4, so page 3 is fetched. Afterwards
                    // m_nStartRow is 4 and the else branch runs.
                    if (m_nStartRow < (totlePage + 1)) {
                        isLoading = true;
                        // The adapter moves to state 1 while the page loads; the response handler
                        // sets state 2 again.
                        m_adapter.changeState(1);
                        FetchList();
                    } else {
                        m_adapter.changeState(2);
                    }
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断recyclerview 是否滚动到了最底部。 当findLastVisibleItemPosition 获取的position值等于集合的长度-1 的时候说明到底部了 。注意 位置是从0开始
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        m_adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The click position is used directly as an index into m_lists, so every entry
                // must be a RelevantProjectDto.
                final RelevantProjectDto relevantProjectDto = (RelevantProjectDto) m_lists.get(position);
                intent.setClass(getActivity(), PolicyDocDetailActivity.class);
                intent.putExtra("base_Id", relevantProjectDto.getProjectId());
                intent.putExtra("title", "政策文件详情");
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void FetchList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("areaId", baseId);
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If a put above threw, the request is still sent, without the missing fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().policyAreaDocListPage(requestBody).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Cleared before any checks, so every response, including error codes, allows
                // scrolling to trigger the next fetch.
                isLoading = false;
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            // A String payload is a message to show rather than page data.
                            if (obj instanceof String) {
                                CMTool.toast(obj.toString());
                            } else {
                                String json = JsonUtils.toJson(response.body().getObj());
                                BaseListModel<RelevantProjectDto> qryBaseNewDtoBaseListModel = (BaseListModel<RelevantProjectDto>) JsonUtils.fromJson(json, new TypeToken<BaseListModel<RelevantProjectDto>>() {
                                }.getType());
                                //设置数据加载完毕
                                m_adapter.changeState(2);
                                // Refreshed on every page so the scroll check compares against the
                                // latest total.
                                totlePage = qryBaseNewDtoBaseListModel.getTotalPage();
                                final List<RelevantProjectDto> list_temp = qryBaseNewDtoBaseListModel.getContent();
                                // An empty page leaves m_nStartRow unchanged, so the next scroll
                                // asks for the same page again.
                                if (!StringUtils.isEmpty(list_temp)) {
                                    m_lists.addAll(list_temp);
                                    m_nStartRow++;
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // After a failure the page number is unchanged, so the next scroll to the bottom
                // retries the same page.
                isLoading = false;
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }
}
