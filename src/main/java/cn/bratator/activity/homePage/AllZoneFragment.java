/*
 * Shows a paged, pull-to-refresh list of policy areas from the server and opens a detail screen
 * for a tapped entry. Paging state lives in m_nStartRow (next page number), m_isRefresh (whether
 * the next response replaces the list) and sname (the search title). A pull-down refresh or a
 * matching search event resets to page 1 and fetches again; pulling up fetches the next page and
 * appends it. FetchList posts the request, and its callback clears the list on refresh, appends
 * the page, advances the page number and switches load-more on or off by page size.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.PolicyZoneAdapter;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MessageEvent;
import cn.bratator.model.PolicyZoneListDto;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllZoneFragment extends BaseFragment {
    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;
    private PullRefreshListView m_listView;
    private BaseAdapter m_adapter;
    /**
     * Backing list shared with the adapter; it is changed in place, and notifyDataSetChanged makes
     * the adapter show the changes.
     */
    private List<Object> m_lists;
    private boolean m_isRefresh = true;
    /**
     * 1-based number of the next page to request; it advances only when a response brings a
     * non-empty page.
     */
    private int m_nStartRow = 1;

    /**
     * Page size sent with each request; setMore also uses it to decide whether more pages may
     * exist.
     */
    private int m_nRowCount = 10;
    private String sname = "";


    @Override
    protected void initVariables() {
        m_application = (MyApplication) DeviceHelper.getApplication();
        m_context = (BaseWithWhiteBarActivity) getActivity();
        m_lists = new ArrayList<>();
        m_adapter = new PolicyZoneAdapter(m_context, m_lists, R.layout.item_policy_zone);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Loading more must not clear the list, so the refresh flag is dropped before the
                // next page is fetched.
                m_isRefresh = false;
                FetchList();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                m_lists.get(position);
                intent.setClass(m_context, PolicyZoneDetailActivity.class);
                // The cast holds because FetchList only adds PolicyZoneListDto items to m_lists.
                intent.putExtra("base_Id", ((PolicyZoneListDto) m_lists.get(position)).getBaseId());
                intent.putExtra("title", "政策专区详情");
                jumpActivity(intent);
            }
        });
    }


    @Override
    protected void loadData() {

        FetchList();
    }

    private void FetchList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // areaType comes from the static Cmd.currentPage, so the list depends on that shared
            // value when each request is built.
            jsonObject.put("areaType", Cmd.currentPage);
            jsonObject.put("areaTitle", sname);
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().allPolicyAreaList(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // The pull indicators stop on every response, even when the body carries no data.
                onRefreshComplete();
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            // A string payload is shown to the user as a message and is not
                            // treated as list data.
                            if (obj instanceof String) {

                                toast(obj.toString());
                            } else {
                                String re = JsonUtils.toJson(response.body().getObj());
                                BaseListModel globalSearchModel = JsonUtils.fromJson(re, new TypeToken<BaseListModel<PolicyZoneListDto>>() {
                                }.getType());

                                List<PolicyZoneListDto> list = globalSearchModel.getContent();

                                // Clearing here, rather than when the refresh starts, keeps the
                                // old rows on screen until the new first page arrives.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }

                                onRefreshComplete();

                                setMore(list);

                                // The page number advances only on a non-empty page, so an empty
                                // page is requested again on the next load.
                                if (!StringUtils.isEmpty(list)) {
                                    m_lists.addAll(list);
                                    m_nStartRow++;
                                }

                                updateSuccessView();
                                m_adapter.notifyDataSetChanged();
                            }
                        }

                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }


            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                onRefreshComplete();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Resets to page 1 and marks the next response as a replacement for the current list.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }


    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Example with m_nRowCount 10: a page of 10 keeps pull-up loading enabled, and a page of 7
     * marks the end and disables it. A null list only marks more data as available and leaves the
     * pull-load setting unchanged.
     */
    private void setMore(List lists) {
        if (lists == null) {
            m_listView.setHasMoreData(true);
            return;
        }
        if (lists.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_all_zone;
    }

    /**
     * Runs on the main thread and reacts only to the all-areas search message. An empty action
     * clears the search title, and in both cases the list restarts from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event) {
        if ("全部专区搜索".equals(event.getMessage().toString())) {
            if (StringUtils.isEmpty(event.getAction())) {
                sname = "";
            }else{
                sname = event.getAction();
            }
            setRefresh();
        }
    }
}
