/*
 * Shows the signed-in user's messages as a paged pull-to-refresh list and opens the matching
 * consultation or policy-calendar screen when one is tapped. FetchList requests the page numbered
 * by m_nStartRow with a bearer token from SetMgr, converts the reply into MsgDto items and appends
 * them to m_lists, which the adapter displays. A pull-down goes through setRefresh, which goes
 * back to page 1 and sets m_isRefresh so the next successful reply replaces the list. A pull-up
 * fetches the next page and appends it. Tapping an unread item first calls IsRead, which marks it
 * read on the server and then refreshes and navigates.
 */
package cn.bratator.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.MsgListAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.MsgDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeListActivity extends BaseWithWhiteBarActivity {

    private TextView       m_textBack;
    private TextView       m_textTitle;

    /**
     * Same object as this, kept typed as the base activity for building intents and the adapter.
     */
    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;

    private PullRefreshListView m_listView;
    private BaseAdapter               m_adapter;
    /**
     * Backing list shared with m_adapter; it holds MsgDto items but is typed as Object, so readers
     * cast.
     */
    private List<Object> m_lists;

    /**
     * When true, the next successful FetchList clears m_lists before adding, so the reply replaces
     * the list rather than extending it.
     */
    private boolean   m_isRefresh = true;
    /**
     * Page number sent to the server, starting at 1; it advances by one only after a non-empty
     * page has been added.
     */
    private int       m_nStartRow = 1;
    /**
     * Page size; it is also the threshold setMore uses to decide whether another page may exist.
     */
    private int       m_nRowCount = 10;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        m_lists = new ArrayList<>();
        // m_lists is handed to the adapter, so calling notifyDataSetChanged after changing the
        // list is what updates the rows.
        m_adapter = new MsgListAdapter(m_context,m_lists, R.layout.item_my_notice);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnCancel();
            }
        });

        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("我的消息");

        //状态栏颜色白色，图标黑色
        CMTool.StatusBarLightMode(this);


        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);

        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Loading more appends, so the flag is cleared before fetching the current
                // m_nStartRow page.
                m_isRefresh = false;
                FetchList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes m_lists directly, which assumes the list view puts no header
                // rows ahead of the data.
                MsgDto msgDto = (MsgDto) m_lists.get(position);
                // Unread ("0") items go through IsRead, which navigates only after the server
                // accepts the read mark; read items navigate at once. Data type "1" opens the
                // consultation list, and any other type opens the policy-calendar detail for the
                // item's project id.
                if("0".equals(msgDto.getIsRead())){
                    IsRead(msgDto.getBaseId(), msgDto.getProjectId(), msgDto.getDataType());
                }else{
                    if("1".equals(msgDto.getDataType())){
                        Intent intent = new Intent();
                        intent.setClass(m_context, MyConsultActivity.class);
                        jumpActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                        intent.putExtra("base_Id", msgDto.getProjectId());
                        intent.putExtra("title", "政策日历详情");
                        jumpActivity(intent);
                    }
                }
            }
        });


    }
    /**
     * Marks one message read by baseId, then refreshes the list from page 1 so its read state
     * updates, and opens the screen chosen by dataType with projectId. A String payload in a
     * code-0 reply is shown as a toast and nothing else happens; code 401 logs out; other codes
     * toast the server message.
     */
    private void IsRead(String baseId,String projectId,String dataType) {
        Call<BaseObjectNew<Object>> loginCall = UtilHttpRequest.getIPolicyResource().read(baseId, "Bearer " + SetMgr.GetString("token", ""));
        loginCall.enqueue(new Callback<BaseObjectNew<Object>>() {

            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object list = response.body().getObj();
                        if (list != null) {

                            if (list instanceof String) {
                                toast(list.toString());
                            } else {
                                setRefresh();
                                if("1".equals(dataType)){
                                    Intent intent = new Intent();
                                    intent.setClass(m_context, MyConsultActivity.class);
                                    jumpActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                                    intent.putExtra("base_Id", projectId);
                                    intent.putExtra("title", "政策日历详情");
                                    jumpActivity(intent);
                                }

                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(m_context,false);
                    }else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable throwable) {
            }

        });
    }

    @Override
    protected void loadData() {
        // The request is asynchronous, so updateSuccessView runs before any data arrives and the
        // empty list shows until the reply fills it.
        FetchList();

        updateSuccessView();
    }

    private void FetchList() {

        // Sends page m_nStartRow with m_nRowCount rows; the token is read from SetMgr on each
        // call.
        Call<BaseObjectNew<Object>> loginCall = UtilHttpRequest.getIPolicyResource().remindListByPage(m_nStartRow,m_nRowCount,
                 "Bearer " + SetMgr.GetString("token", ""));

        loginCall.enqueue(new Callback<BaseObjectNew<Object>>() {

            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Stops both the pull-down and pull-up indicators for every HTTP reply, whatever
                // its code.
                onRefreshComplete();
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object list = response.body().getObj();
                        if (list != null) {

                            if (list instanceof String) {
                                toast(list.toString());
                            } else {

                                // The payload arrives as an untyped Object, so it is serialized
                                // back to JSON and re-parsed with a TypeToken to obtain
                                // BaseListModel<MsgDto>.
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(list);
                                BaseListModel<MsgDto> baseListModel = gson.fromJson(jsonString, new TypeToken<BaseListModel<MsgDto>>(){}.getType());

                                List lists = baseListModel.getContent();

                                // Clearing happens before the empty check, so a refresh that
                                // returns no rows leaves the list empty.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }

                                onRefreshComplete();
                                // Runs for every parsed reply, including an empty one, so pull-up
                                // loading is turned off once the server runs out of rows.
                                setMore(lists);

                                if (!StringUtils.isEmpty(lists)) {
                                    m_lists.addAll(lists);
                                    // Example: after a refresh, page 1 with 10 rows sets
                                    // m_nStartRow to 2, so the next pull-up asks for page 2; an
                                    // empty page leaves it unchanged.
                                    m_nStartRow = m_nStartRow + 1;
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        // Code 401 makes the app log out instead of showing an error.
                        m_application.Logout(m_context,false);
                    }else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable throwable) {
                // Indicators are stopped on failure too, otherwise the list would stay in its
                // loading state.
                onRefreshComplete();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Goes back to page 1 and marks the next reply as a replacement; used by pull-down and after a
     * message is marked read.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Resets all three indicator states together, because the same completion path serves both
     * refresh and load-more.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Decides from the size of the page just received whether pull-up loading stays available. A
     * null page keeps has-more true without touching pull-load; a page of at least m_nRowCount
     * rows, such as 10 of 10, keeps loading enabled; a shorter one, such as 7, disables it.
     */
    private void setMore(List list) {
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

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_notice;
    }
}
