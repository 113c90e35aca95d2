/*
 * Shows a help screen whose header fades from transparent to red as the page scrolls, with help
 * content fetched from the server and rendered in a web view below it. initViews sizes a
 * status-bar spacer, positions the top block beneath it, wires the scroll listener and back
 * button, and creates the web view without attaching it. loadData then starts the request, and the
 * web view is added to the frame only when a successful response arrives, holding either the
 * returned help text or a placeholder message.
 */
package cn.bratator.activity.mine;

import android.animation.ArgbEvaluator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseActivity1;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.AboutUsDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.NoScrollWebView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpCenterActivity extends BaseActivity1 implements View.OnClickListener{

    private MyApplication m_application;
    private BaseActivity1 m_context;

    private TextView m_textHelp;
    private MyScrollView m_scrollView;
    private TextView mTvBack;
    private TextView mTvRight;

    private int startColor;
    private int endColor;

    private FrameLayout m_frameContent;
    private NoScrollWebView mWebview;
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState ){

        setHiddenTitleView();

        m_scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvRight = (TextView) findViewById(R.id.tv_right);

        int statusBarHeight = getStatusBarHeight();
        // The spacer is given exactly the status bar height, so the hidden-title layout starts its
        // content below the system bar.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        getViewById(R.id.view_top).setLayoutParams(params1);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // The top block clears 65dp plus the status bar height, keeping it aligned under the
        // spacer on devices with different status bar sizes.
        params.topMargin = CMTool.dip2px(65) + statusBarHeight;
        params.leftMargin = CMTool.dip2px(15);
        params.rightMargin = CMTool.dip2px(15);
        params.bottomMargin = CMTool.dip2px(10);
        getViewById(R.id.ll_top).setLayoutParams(params);

        startColor = getResources().getColor(R.color.transparent);
        endColor = getResources().getColor(R.color.red);
        m_scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fade the header in over the first 250px of scrolling
                float fraction = (250 - scrollView.getScrollY()) / 250.0F;
                fraction = Math.max(fraction, 0f);
                // After clamping and inverting, scrollY 0 gives (250-0)/250 = 1, then 0, so fully
                // transparent; scrollY 125 gives 0.5, halfway; scrollY 400 gives -0.6, clamped to
                // 0, then 1, so fully red.
                fraction = 1 - fraction;
                // A new evaluator and a fresh lookup of ll_head are made on every scroll event.
                ArgbEvaluator evaluator = new ArgbEvaluator();
                int color = (int) evaluator.evaluate(fraction, startColor, endColor);
                getViewById(R.id.ll_head).setBackgroundColor(color);
            }
        });

        mTvBack.setOnClickListener(this::onClick);
        //web
        m_frameContent = (FrameLayout) getViewById(R.id.frame_web);
        //网页加载
        mWebview = new NoScrollWebView(m_context);
    }

    @Override
    protected void loadData() {
        // The view state is switched before the request starts, so the request's outcome is not
        // what changes it.
        updateSuccessView();

        //获取帮助内容
        getInfo();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, leaving the height at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // getDimensionPixelOffset truncates the dimension to whole pixels.
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_help_center;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; any other view id falls through and does nothing.
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getInfo() {

        UtilHttpRequest.getIUserResource().getInfo()
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        // Responses with a non-successful HTTP status get no handling in this
                        // callback.
                        if (response.isSuccessful()) {
                            // A code of 0 means success; any other code shows the server's message
                            // as a toast instead of content.
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    // A plain string payload is treated as a message to toast
                                    // rather than as help content.
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    }else{
                                        // The payload arrives as an untyped Object, so it is
                                        // serialized back to JSON and parsed into AboutUsDto to
                                        // read its fields.
                                        AboutUsDto dto = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), AboutUsDto.class);
                                        String helpApp = dto.getHelpApp();
                                        // An empty help text is replaced with a placeholder so the
                                        // web view never renders blank.
                                        if(StringUtils.isEmpty(helpApp)){
                                            helpApp = "暂无相关数据！";
                                        }
                                        CMTool.loadWebContent(mWebview, helpApp);
                                        m_frameContent.addView(mWebview);
                                    }
                                }else {
                                    // A null payload also shows the placeholder, the same way
                                    // empty help text does.
                                    CMTool.loadWebContent(mWebview, "暂无相关数据！");
                                    m_frameContent.addView(mWebview);
                                }
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        // Any transport failure shows one generic retry message and leaves the web
                        // view unattached.
                        toast("网络请求异常，请稍后重试！");
                    }
                });
    }
}
