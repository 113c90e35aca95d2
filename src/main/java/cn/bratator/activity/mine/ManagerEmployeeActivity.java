/*
 * Shows the employee list of one company, fetched from the server, under a header whose background
 * fades from transparent to red as the page scrolls. initVariables reads companyId from the intent
 * and creates m_lists. initViews builds the adapter on that same list, so initVariables must run
 * first. loadData calls FetchList, which enqueues the request. On a response, the callback appends
 * the results to m_lists, switches between the list and the empty view, and tells the adapter to
 * redraw. An EventBus string "refreshemployeelist" clears the list and fetches it again.
 */
package cn.bratator.activity.mine;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.EmployeeAdapter;
import cn.bratator.common.base.BaseActivity1;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.EmployeeDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.MyScrollView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManagerEmployeeActivity extends BaseActivity1 implements View.OnClickListener {
    private MyApplication m_application;
    private BaseActivity1 m_context;
    private List<Object> m_lists;
    private EmployeeAdapter m_adapter;
    private MyScrollView m_scrollView;
    private TextView mTvBack;

    private int startColor;
    private int endColor;
    LinearLayoutManager linearLayoutManager;
    private RecyclerView m_recyclerview;
    private LinearLayout m_llEmpty;

    private String companyId = "";
    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_context = this;
        // If the intent has no "companyId" extra, this replaces the "" default with null, and that
        // null is sent to the request as it is.
        companyId = getIntent().getStringExtra("companyId");
        // This exact list instance is shared with the adapter. FetchList mutates it in place, and
        // the adapter only redraws after notifyDataSetChanged.
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_scrollView = (MyScrollView)findViewById(R.id.scroll_view);
        mTvBack = (TextView)findViewById(R.id.tv_back);
        // 顶部占位视图高度设为状态栏高度
        getViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        m_llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        // The top block sits 65dp, converted by CMTool, plus the status bar height below the top
        // edge, so it clears both the header and the status bar.
        param.topMargin = CMTool.dip2px(65.0F)+getStatusBarHeight();
        param.leftMargin = CMTool.dip2px(15.0F);
        param.rightMargin = CMTool.dip2px(15.0F);
        param.bottomMargin = CMTool.dip2px(10.0F);
        getViewById(R.id.ll_top).setLayoutParams(param);
        mTvBack.setOnClickListener(this::onClick);
        startColor = getResources().getColor(R.color.transparent);
        endColor = getResources().getColor(R.color.red);
        m_scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                int minScrollY = 0;
                int maxScrollY = 250;
                // The fraction runs from 0 to 1 over the first 250 pixels of scroll. At scrollY 0
                // it is 1-(250/250)=0, which gives the start color. At 125 it is 1-0.5=0.5, the
                // midpoint. At 250 or more, max(...,0) clamps the ratio to 0, so the fraction
                // stays at 1.
                float y1 = 1 - Math.max((maxScrollY - scrollView.getScrollY()) / (float) (maxScrollY - minScrollY), 0);
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                ArgbEvaluator argbEvaluator1 = new ArgbEvaluator();
                // ArgbEvaluator blends each color channel between transparent and red by fraction
                // y1. The result is repainted onto ll_head on every scroll change.
                int evaluate = (int) argbEvaluator.evaluate(y1, startColor, endColor);
                getViewById(R.id.ll_head).setBackgroundColor(evaluate);
            }
        });
        m_recyclerview = (RecyclerView)findViewById(R.id.recycler_employee);
        if (m_recyclerview != null) {
            // Nested scrolling is turned off so that the enclosing MyScrollView does all the
            // scrolling, and its listener above sees the full scroll offset.
            m_recyclerview.setHasFixedSize(true);
            m_recyclerview.setNestedScrollingEnabled(false);
            m_recyclerview.setFocusable(false);
        }
        linearLayoutManager = new LinearLayoutManager(m_context);
        m_recyclerview.setLayoutManager(linearLayoutManager);
        m_adapter = new EmployeeAdapter(m_context,m_lists);
        m_recyclerview.setAdapter(m_adapter);
    }

    @Override
    protected void loadData() {
        FetchList();
    }

    private void FetchList(){
        // The saved token is sent as a Bearer authorization header. If none is stored, an empty
        // token is sent.
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIResource().getEmployeeList(companyId,"Bearer " + SetMgr.GetString("token", ""));
        call.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()) {
                    // updateSuccessView is called on every branch, including failures, so the
                    // loading state always ends once the request completes.
                    updateSuccessView();
                    // Code 0 means success. Code 401 logs the user out. Any other code shows the
                    // server's message.
                    if(response.body().getCode()==0) {
                        Object object = response.body().getObj();
                        if(object!=null) {
                            // A String payload is treated as a message and shown as a toast. The
                            // list is then left untouched.
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                // The payload arrives as a generic object, so it is serialized
                                // back to JSON and parsed again as a List of EmployeeDto.
                                List<EmployeeDto> models = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<List<EmployeeDto>>() {
                                }.getType());
                                if (!StringUtils.isEmpty(models)) {
                                    // Results are appended, not replaced. A refetch on the same
                                    // list would duplicate entries, which is why onGetMessage
                                    // clears the list first.
                                    m_lists.addAll(models);
                                }

                                // The empty view depends on the whole accumulated list, not just
                                // this response. For example, an empty response after an earlier
                                // non-empty one still shows the list.
                                if (StringUtils.isEmpty(m_lists)) {
                                    m_llEmpty.setVisibility(View.VISIBLE);
                                    m_recyclerview.setVisibility(View.GONE);
                                } else {
                                    m_llEmpty.setVisibility(View.GONE);
                                    m_recyclerview.setVisibility(View.VISIBLE);
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }

                    } else if (response.body().getCode()==401)
                    {
                        m_application.Logout(m_context,false);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                } else {
                    updateSuccessView();
                    toast("网络请求异常，请稍后重试！");
                }

            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_manage_employee;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
    //获取手机状态栏高度
    public int getStatusBarHeight(){
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found. In that case the height stays 0
        // and the spacers above collapse.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String msg) {
        Log.e("****message****", "*****" + msg);
        // Only this exact string triggers a reload. The list is cleared before FetchList appends
        // the fresh results.
        if("refreshemployeelist".equals(msg)){
            m_lists.clear();
            FetchList();
        }
    }
}
