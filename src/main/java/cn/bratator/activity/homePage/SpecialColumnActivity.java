/*
 * Shows a paged, searchable list of column articles for the feature type passed in the launching
 * Intent, with pull-to-refresh and load-more. initVariables reads the extras and binds the adapter
 * to m_lists, initViews sets the title and listeners, and loadData triggers the first FetchList.
 * The paging state (m_nStartRow, m_isRefresh) is shared between setRefresh, load-more and the
 * response handler. Each successful response clears the list only after a refresh, appends the new
 * items, advances the page when items arrived, and lets setMore decide whether load-more stays on.
 */
package cn.bratator.activity.homePage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.SpecialColumnListAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.SpecialColumnDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpecialColumnActivity extends BaseWithWhiteBarActivity {

    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;

    private PullRefreshListView m_listView;
    /**
     * The adapter is built over this same instance and FetchList clears and appends to it in
     * place, so it must not be reassigned.
     */
    private List<Object> m_lists;// 数据集合
    private BaseAdapter m_adapter;

    private SearchEditText mSearch;
    private boolean m_isRefresh = true; // 是否刷新
    /**
     * Advanced by one for each fetch that returns items, so it acts as a 1-based page number, not
     * a row offset.
     */
    private int m_nStartRow = 1; // 开始行
    private int m_nRowCount = 10; // 行数

    private String sname = ""; // 搜索的内容
    private String policyType = ""; //政策种类
    private String featureType = ""; //专栏种类 0.政策速递 1.一周一策 2.专家在线

    @Override
    public int getMainLayout() {
        return R.layout.activity_special_column;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = SpecialColumnActivity.this;
        // If the extra is absent, featureType is null: no title branch matches and null is sent in
        // the list request.
        policyType = getIntent().getStringExtra("policytype");
        featureType= getIntent().getStringExtra("featureType");

        m_lists = new ArrayList<Object>();
        m_adapter = new SpecialColumnListAdapter(m_context, m_lists, R.layout.item_policy_doc);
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
        // Comparing from the literal side tolerates a null featureType; values other than "0", "1"
        // and "2" leave the title text unset.
        if("0".equals(featureType)){
            m_textTitle.setText("政策速递");
        }else if("1".equals(featureType)){
            m_textTitle.setText("一周一策");
        }else if("2".equals(featureType)){
            m_textTitle.setText("专家在线");
        }

        CMTool.StatusBarLightMode(this);

        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_listView.setAdapter(m_adapter);
        // 监听上下拉刷新
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the flag makes the next response append rather than replace, and
                // m_nStartRow is kept so the next page is requested.
                m_isRefresh = false;
                FetchList();
            }
        });

        // 监听ListView点击事件
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes m_lists directly; the cast holds because FetchList only
                // adds SpecialColumnDto items.
                final SpecialColumnDto articleDto = (SpecialColumnDto) m_lists.get(position);
                intent.setClass(m_context, SpecialColumnDetailActivity.class);
                intent.putExtra("base_Id",articleDto.getBaseId());
                if("0".equals(featureType)){
                    intent.putExtra("title","政策速递详情");
                }else if("1".equals(featureType)){
                    intent.putExtra("title","一周一策详情");
                }else if("2".equals(featureType)){
                    intent.putExtra("title","专家在线详情");
                }

                jumpActivity(intent);
            }
        });

        // 开启搜索功能
        mSearch = (SearchEditText) findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query, but true is returned for every action,
                // so all editor actions are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Stored in a field so later load-more pages reuse the same query until the
                    // next search.
                    sname = StringUtils.getEditText(mSearch);
                    setRefresh();
                }
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        FetchList();
    }


    /**
     * 获取列表
     */
    private void FetchList() {
        // Sends the current page, the page size, featureType and the query; Retrofit on Android
        // runs this callback on the main thread, so views are touched directly.
        UtilHttpRequest.getIPolicyResource().findFrontListPage(m_nStartRow, m_nRowCount, featureType, sname).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            // A String payload is shown as a message and the list is left
                            // unchanged.
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Type mType = new TypeToken<BaseListModel<SpecialColumnDto>>() {
                                }.getType();
                                // Gson parsed the untyped obj into generic maps, so it is
                                // re-serialized and parsed again with the TypeToken to get typed
                                // DTOs.
                                BaseListModel<SpecialColumnDto> baseListModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), mType);
                                List<SpecialColumnDto> articleClickDtoList = baseListModel.getContent();
                                // Old items stay visible until the first response after a refresh
                                // arrives and are cleared only then.
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }
                                onRefreshComplete();
                                setMore(articleClickDtoList);
                                if (!StringUtils.isEmpty(articleClickDtoList)) {
                                    m_lists.addAll(articleClickDtoList);
                                    // For example, page 1 returning 10 items moves m_nStartRow to
                                    // 2; an empty page leaves it unchanged.
                                    m_nStartRow++;
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A nonzero code shows the server message and keeps the current list.
                        onRefreshComplete();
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

    //刷新
    private void setRefresh() {
        // Pull-to-refresh and search both come here, restarting at page 1 and flagging the list to
        // be replaced.
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    //结束刷新和加载
    private void onRefreshComplete() {
        // All three indicators are stopped, because the caller does not track whether a refresh or
        // a load-more was running.
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    //设置更多
    private void setMore(List list) {
        // A null list keeps hasMore true and leaves pull-load enabled as it was.
        if (list == null) {
            m_listView.setHasMoreData(true);
            return;
        }
        // A full page suggests there may be more. With 7 items load-more is turned off; with
        // exactly 10 on the last page it stays on, and the next empty fetch turns it off.
        if (list.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }


}
