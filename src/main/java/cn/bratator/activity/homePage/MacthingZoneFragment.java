/*
 * Shows a paged list of match-zone items fetched from the policy resource endpoint and opens a
 * detail screen for a tapped item. Pull-to-refresh resets to page 1 and marks the list for
 * replacement, while pull-up asks for the page after the last one loaded. m_nStartRow, m_isRefresh
 * and sname hold the paging and filter state between requests; the async callback reads them and
 * updates them. A search event received over EventBus sets the title filter and triggers a
 * refresh. setMore turns pull-to-load on or off based on how many rows a page returned.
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
import cn.bratator.utils.SetMgr;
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

/**
 * @Description: 匹配专区列表
 */

public class MacthingZoneFragment extends BaseFragment
{

    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;
    /**
     * The same list instance is handed to the adapter in initVariables, so changing it and then
     * calling notifyDataSetChanged is what updates the rows; it holds PolicyZoneListDto items,
     * which the click handler casts back.
     */
    private List<Object> m_lists;
    private PullRefreshListView m_listView;
    private BaseAdapter m_adapter;

    /**
     * When true, the next successful response clears the list before adding its rows; it starts
     * true, so the first load also clears.
     */
    private boolean m_isRefresh = true;
    /**
     * 1-based page number sent as pageNum; it moves forward by one only after a page comes back
     * with items.
     */
    private int m_nStartRow = 1;
    /**
     * Page size sent as pageSize, and also the cut-off setMore uses to decide whether another page
     * may exist.
     */
    private int m_nRowCount = 10;

    /**
     * Title filter sent as areaTitle; it stays empty until a search event arrives.
     */
    private String sname = "";

    @Override
    protected void initVariables() {
        m_application = (MyApplication) DeviceHelper.getApplication();
        m_context = (BaseWithWhiteBarActivity) getActivity();
        m_lists = new ArrayList<>();
        // The adapter gets the m_lists reference itself, not a copy of its contents.
        m_adapter = new PolicyZoneAdapter(m_context, m_lists, R.layout.item_policy_zone);
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_macth_zone;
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
                // m_nStartRow already points past the last page that returned items, so a
                // load-more request only needs to turn off the replace flag.
                m_isRefresh = false;
                FetchList();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();

                PolicyZoneListDto paamDto = (PolicyZoneListDto) m_lists.get(position);
                intent.setClass(m_context, PolicyZoneDetailActivity.class);
                // The detail screen is identified by the item's base id, and it gets a fixed title
                // string.
                intent.putExtra("base_Id", ((PolicyZoneListDto) m_lists.get(position)).getBaseId());
                intent.putExtra("title", "政策专区详情");

                jumpActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // The request runs asynchronously, so the success view is shown right away, before any
        // rows arrive.
        FetchList();

        updateSuccessView();
    }

    private void FetchList() {

        JSONObject jsonObject = new JSONObject();

        // A failed put is only logged, and the request is still sent with whatever fields were
        // filled in.
        try {
            // areaType comes from the shared static Cmd.currentPage rather than from this
            // fragment.
            jsonObject.put("areaType", Cmd.currentPage);
            jsonObject.put("areaTitle", sname);
            jsonObject.put("city", SetMgr.GetString("city",""));
            jsonObject.put("companyId", SetMgr.GetString(Cmd.COMPANY_ID,""));
            jsonObject.put("userId", SetMgr.GetString(Cmd.USER_ID,""));
            jsonObject.put("pageNum", m_nStartRow);    //页码      第几页
            jsonObject.put("pageSize", m_nRowCount);   //页量      一页多行数据
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

        // The token is read fresh from SetMgr on each call, and the response is handled in the
        // enqueued callback.
        UtilHttpRequest.getIPolicyResource().matchAreaList(requestBody, "Bearer " + SetMgr.GetString("token",""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {

                        if (response.isSuccessful()) {
                            if (response.body().getCode() ==0)
                            {
                                if (response.body().getObj() != null)
                                {
                                    // A plain string in obj is treated as a message to show, not
                                    // as list data.
                                    if (response.body().getObj() instanceof String)
                                    {
                                        toast(response.body().getObj().toString());

                                    } else
                                    {
                                        // obj arrives as an untyped Gson value, so it is
                                        // serialised back to JSON and parsed again with a
                                        // TypeToken to get typed PolicyZoneListDto items.
                                        String json = JsonUtils.toJson(response.body().getObj());
                                        BaseListModel<PolicyZoneListDto> temp = JsonUtils.fromJson(json, new TypeToken<BaseListModel<PolicyZoneListDto>>() {}.getType());
                                        List<PolicyZoneListDto> lists = temp.getContent();

                                        // The old rows are cleared only once the new page has
                                        // arrived, so they stay visible while the refresh is in
                                        // flight.
                                        if (m_isRefresh)
                                        {
                                            m_isRefresh = false;
                                            m_lists.clear();
                                        }
                                        onRefreshComplete();

                                        // setMore receives the list as returned, before the empty
                                        // check, so it can still decide from a null or empty page.
                                        setMore(lists);

                                        // An empty page leaves m_nStartRow unchanged, so the next
                                        // load asks for the same page again; for example, after
                                        // pages 1 and 2 each return rows, m_nStartRow is 3.
                                        if (!StringUtils.isEmpty(lists))
                                        {
                                            m_lists.addAll(lists);
                                            m_nStartRow = m_nStartRow+ 1;
                                        }

                                        updateSuccessView();
                                        m_adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                onRefreshComplete();

                                // A 401 code logs the user out without showing the server message.
                                if (response.body().getCode() == 401) {
                                    m_application.Logout(getActivity(), false);
                                } else {
                                    toast(response.body().getMsg());
                                }
                            }
                        } else {
                            onRefreshComplete();
                            // 请求失败时 body 为空，改用 HTTP 状态信息
                            toast(response.body() != null ? response.body().getMsg() : response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        // Network failures stop the refresh indicators and keep the success view,
                        // so rows already loaded stay on screen.
                        onRefreshComplete();
                        updateSuccessView();

                        toast("网络请求异常，请稍后重试！");
                    }
                });
    }

    //设置刷新状态
    private void setRefresh() {
        // Only the page number and flag are reset here; the rows themselves are cleared when the
        // response arrives.
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    //刷新完成
    private void onRefreshComplete() {
        // Both the pull-down header and the load-more footer are stopped, whichever one started
        // the request.
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    //设置加载更多状态
    private void setMore(List<?> mlists) {
        // A null page keeps load-more marked as available but leaves pull-load enabled as it was.
        if (mlists == null) {
            m_listView.setHasMoreData(true);
            return;
        }

        // With m_nRowCount 10, a page of 10 rows keeps pull-up loading on, and a page of 7 turns
        // it off because no further page is expected.
        if (mlists.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }

    //这个地方是接收通知，进行刷新操作    sticky默认为false    如果为true，可实现粘性，即先传递事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageEvent event) {
        // Only events whose message text equals this fixed tag trigger a search; the event's
        // action carries the search keyword.
        if ("匹配专区搜索".equals(event.getMessage().toString())) {

            sname = event.getAction();

            setRefresh();
        }
    }

}
