/*
 * Shows the user's policy subscriptions for one policy type as a paged, pull-to-refresh list.
 * initVariables reads the type from the launching intent and binds an adapter to m_lists, and
 * loadData requests the first page. FetchList sends the page number, page size and stored bearer
 * token. Its callback either replaces the rows (after a refresh) or appends them, advances the
 * page number and decides whether load-more stays enabled. Tapping a row opens the detail screen
 * with its id and child items; the add icon opens the add screen, and an OK result from it reloads
 * the list from page 1.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.PolicySubscribeListAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicySubscribeDto;
import cn.bratator.model.SonVoListDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策订阅
 */
public class PolicySubscribeActivity extends BaseWithWhiteBarActivity {
    /**
     * Request code for the add screen; onActivityResult refreshes only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE = 100;

    private TextView m_textBack, m_textTitle;
    private ImageView m_imageAdd;
    private PullRefreshListView m_listView;

    private BaseAdapter m_adapter;
    /**
     * The adapter was built on this same instance, so callbacks change it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private List<Object> m_lists;
    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;

    /**
     * True when the next successful response must clear m_lists before adding rows. It starts true
     * for the first load, load-more sets it false and setRefresh sets it back to true.
     */
    private boolean m_isRefresh = true;
    /**
     * m_nStartRow is a 1-based page number, not a row offset: it rises by one for each non-empty
     * page and is reset to 1 on refresh. m_nRowCount is the page size and also the threshold
     * setMore checks.
     */
    private int m_nStartRow = 1, m_nRowCount = 10;
    private String sname = "";
    private String policyType = "";

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_subscribe;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        policyType = getIntent().getStringExtra("policytype");

        m_lists = new ArrayList<>();
        m_adapter = new PolicySubscribeListAdapter(m_context, m_lists,
                R.layout.item_layout_subscribe);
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
        m_textTitle.setText("政策订阅");
        CMTool.StatusBarLightMode(this);
        m_imageAdd = (ImageView) getViewById(R.id.m_right1image);
        m_imageAdd.setVisibility(View.VISIBLE);
        m_imageAdd.setImageResource(R.mipmap.subscribe_add);
        m_imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("policytype", policyType);
                intent.setClass(m_context, AddSubscribeActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
            }
        });
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // With the flag false, the callback keeps the existing rows and appends the page
                // fetched with the current m_nStartRow.
                m_isRefresh = false;
                FetchList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // The position indexes m_lists directly; only PolicySubscribeDto items are ever
                // added to it.
                PolicySubscribeDto dto = (PolicySubscribeDto) m_lists.get(position);
                intent.setClass(m_context, PolicySubscribeDetailActivity.class);
                intent.putExtra("base_Id", dto.getBaseId());
                intent.putExtra("policytype", policyType);
                ArrayList<SonVoListDto> listtemp = (ArrayList<SonVoListDto>) dto.getSonVoList();
                // The child list is attached only when it is non-empty; the detail screen builds
                // its tag header from it.
                if (!StringUtils.isEmpty(listtemp)) {
                    intent.putParcelableArrayListExtra("list", listtemp);
                }
                intent.putExtra("title", "政策订阅详情");
                jumpActivity(intent);
            }
        });
    }


    @Override
    protected void loadData() {
        FetchList();
    }

    private void FetchList() {
        UtilHttpRequest.getIPolicyResource().zcSubscriptionListPage(
                policyType, m_nStartRow, m_nRowCount, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call,
                                           Response<BaseObjectNew<Object>> response) {
                        // Both indicators are stopped before the status is checked, so the spinner
                        // ends even on an unsuccessful HTTP status.
                        updateSuccessView();
                        onRefreshComplete();
                        if (response.isSuccessful()) {
                            // Code 0 means success, 401 logs the user out to sign in again, and
                            // any other code shows the server message.
                            if (response.body().getCode() == 0) {
                                //获取结果
                                Object object = response.body().getObj();
                                if (object != null) {
                                    // A String payload is shown as a message instead of being
                                    // parsed as a page.
                                    if (object instanceof String) {
                                        toast(object.toString());
                                    } else {
                                        // The untyped obj is serialised back to JSON and parsed
                                        // with a TypeToken, so Gson can build the generic
                                        // BaseListModel of PolicySubscribeDto.
                                        String json = JsonUtils.toJson(response.body().getObj());
                                        Type type = new TypeToken<BaseListModel<PolicySubscribeDto>>() {
                                        }.getType();
                                        BaseListModel<PolicySubscribeDto> baseListModel = (BaseListModel<PolicySubscribeDto>) JsonUtils
                                                .fromJson(json, type);
                                        List<PolicySubscribeDto> modelList = baseListModel.getContent();
                                        // Clearing only once the response arrives keeps the old
                                        // rows visible while a refresh is running.
                                        if (m_isRefresh) {
                                            m_isRefresh = false;
                                            m_lists.clear();
                                        }
                                        onRefreshComplete();
                                        // Runs on the raw page: 10 rows (equal to m_nRowCount)
                                        // keep load-more on, while 3 rows turn it off.
                                        setMore(modelList);
                                        if (!StringUtils.isEmpty(modelList)) {
                                            m_lists.addAll(modelList);
                                            // The page number advances only for a non-empty page,
                                            // so an empty result makes the next load-more ask for
                                            // the same page again.
                                            m_nStartRow++;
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
                        updateSuccessView();
                        onRefreshComplete();
                        // On failure the rows and page number stay as they were; only the
                        // indicators are reset.
                        toast("网络请求异常，请稍后重试！");
                    }
                });

    }
    /**
     * Used by pull-to-refresh and after a subscription is added; the next response replaces the
     * list instead of appending to it.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Clears the refreshing flag, the refresh header and the load-more footer, whichever gesture
     * started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * A full page means more rows may exist, and a short page turns pull-to-load off. A null page
     * sets hasMoreData true and leaves pull-load as it was.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setRefresh();
        }
    }
}
