/*
 * Base screen for subclasses: onCreate sets base_activity as content, inflates a shared title bar
 * and the subclass's getMainLayout() into it, then calls initVariables, initViews and loadData in
 * that order. The main area starts hidden behind a loading prompt, and subclasses switch between
 * loading, error and content with init, updateErrorView and updateSuccessView. Title-bar clicks go
 * through one listener to overridable action_ hooks. The back button, the Back key and finish
 * share slide animations. Retrofit calls registered with addRequrst are cancelled in onDestroy,
 * and the screen stays in the ActivityCollectorUtil list and on EventBus until then.
 */
package cn.bratator.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.SystemBarTintManager;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 基类activity
 */
public abstract class BaseActivity
        extends FragmentActivity {

    public LayoutInflater m_inflater;
    public LinearLayout m_layoutActivity;
    public LinearLayout m_layoutTitle;
    /**
     * 存放子布局的LinearLayout
     */
    public LinearLayout m_layoutMain;
    /**
     * Content inflated from getMainLayout(); stays null if that inflation throws.
     */
    public View m_viewMain;
    public View m_viewPromptLoading;
    public View m_viewPromptLoadingError;
    public View m_viewTitle;

    /**
     * 头部
     */
    private RelativeLayout m_layoutIdTop;
    /**
     * 标题文本
     */
    public TextView m_textTitle;
    public TextView m_textSubtitle;
    /**
     * 取消TextView
     */
    public TextView m_textBack;
    /**
     * 右上角标题1
     */
    public TextView m_textRight1;
    public TextView m_textRight2;
    private TextView m_textEmptyTip;

    public ImageView m_right1Image;
    public ImageView m_right2Image;

    private MyApplication m_app;
    /**
     * One listener serves every title-bar view and the empty tip, dispatching by view id. The
     * action_ hooks do nothing until a subclass overrides them; back finishes the screen.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
            case R.id.m_empty_tip:
                action_LoadAgain();
                break;
            case R.id.m_back:
                back(v);
                break;
            case R.id.m_right1:
                action_Right1(v);
                break;
            case R.id.m_right2:
                action_Right2(v);
                break;
            case R.id.m_right1_image:
                action_Right1Image(v);
                break;
            case R.id.m_right2_image:
                action_Right2Image(v);
                break;
            }
        }
    };

    /**
     * 存储网络请求
     */
    private List<Call> m_listRequest;

    /**
     * Creates the list on first use, so a screen that never tracks a request allocates nothing;
     * onDestroy checks for null directly instead of calling this.
     */
    private List<Call> getM_listRequest() {
        if (m_listRequest == null) {
            m_listRequest = new ArrayList<>();
        }
        return m_listRequest;
    }

    @Override protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        ActivityCollectorUtil.removeActivity(this);
        EventBus.getDefault().unregister(this);
        // Cancels each call added with addRequrst, so pending responses are stopped once the
        // screen is destroyed.
        if (m_listRequest != null && m_listRequest.size() > 0) {
            for (Call call : m_listRequest) {
                call.cancel();
            }
        }
    }

    @Override protected void onResume() {
        super.onResume();
        ApplicationInfo ai = getApplicationInfo();
        try {
            // StatService is notified only in non-debuggable builds, and also if reading the flags
            // throws; MobclickAgent is notified in every build.
            if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                StatService.onResume(this);
            }
        } catch (Exception e) {
            StatService.onResume(this);
        }
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        ApplicationInfo ai = getApplicationInfo();
        try {
            // Same build rule as onResume, so StatService gets matched resume and pause calls.
            if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                StatService.onPause(this);
            }
        } catch (Exception e) {
            StatService.onPause(this);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the collector holds only live screens.
        ActivityCollectorUtil.addActivity(this);

        // Status-bar tinting runs only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 通知栏着色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.blue_bg);
        }

        m_app = (MyApplication) getApplication();
        // Every screen created while the application reports no login triggers a login attempt.
        if (!m_app.IsLogin()) {
            m_app.loginApp();
        }
        // 防止软键盘弹起
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The base layout must be set before initBaseView, because its findViewById calls look up
        // ids from this layout.
        setContentView(R.layout.base_activity);

        initBaseView();

        // Subclass hooks run after the base views exist, so initViews can use m_layoutMain and the
        // title fields. loadData runs last, while the loading prompt shown by init() is still
        // visible.
        initVariables();
        initViews(savedInstanceState);
        loadData();

        // Registration comes after loadData, so an event posted synchronously inside the hooks
        // does not reach this screen; onDestroy unregisters.
        EventBus.getDefault().register(this);

        ApplicationInfo ai = getApplicationInfo();
        try {
            // StatService is configured under the same debuggable-flag rule as onResume, and this
            // runs on each screen's creation.
            if ((ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
                StatService.setSessionTimeOut(30);
                StatService.setOn(this, 1);
                StatService.setLogSenderDelayed(10);
                StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
            }
        } catch (Exception e) {
            StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
            StatService.setSessionTimeOut(30);
            StatService.setOn(this, 1);
            StatService.setLogSenderDelayed(10);
            StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        }

    }

    private void initBaseView() {
        m_inflater = getLayoutInflater();

        m_layoutActivity = (LinearLayout) findViewById(R.id.activity_base);

        m_layoutTitle = (LinearLayout) findViewById(R.id.view_title);

        m_layoutMain = (LinearLayout) findViewById(R.id.view_main);

        m_viewPromptLoading = findViewById(R.id.prompt_loading);
        m_viewPromptLoadingError = findViewById(R.id.prompt_loading_error);

        // Inflated with no parent, so the header root gets its layout params only when addView
        // places it.
        m_viewTitle = m_inflater.inflate(R.layout.base_header_title, null);

        try {
            // If the subclass layout cannot be inflated, the app's launch intent is started with
            // CLEAR_TOP and this screen finishes, leaving m_viewMain null.
            m_viewMain = m_inflater.inflate(getMainLayout(), null);
        } catch (Exception e) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        m_layoutTitle.addView(m_viewTitle);

        // Guarded because m_viewMain may be null after the failure above; the main area is then
        // left empty.
        try {
            m_layoutMain.addView(m_viewMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
        }
        // These header ids are found through the activity only because m_viewTitle was added to
        // m_layoutTitle above; moving this before that addView would return null.
        m_layoutIdTop = (RelativeLayout) findViewById(R.id.id_top);

        // 取消按钮
        m_textBack = (TextView) findViewById(R.id.m_back);
        // 标题
        m_textTitle = (TextView) findViewById(R.id.m_title);
        m_textSubtitle = (TextView) findViewById(R.id.m_subtitle);
        // 右上角第一个按钮
        m_textRight1 = (TextView) findViewById(R.id.m_right1);
        // 右上角第二个按钮
        m_textRight2 = (TextView) findViewById(R.id.m_right2);
        m_right1Image = (ImageView) findViewById(R.id.m_right1_image);
        m_right2Image = (ImageView) findViewById(R.id.m_right2_image);
        m_textBack.setOnClickListener(myOnClickListener);
        m_textRight1.setOnClickListener(myOnClickListener);
        m_textRight2.setOnClickListener(myOnClickListener);

        m_right1Image.setOnClickListener(myOnClickListener);
        m_right2Image.setOnClickListener(myOnClickListener);

        m_textEmptyTip = (TextView) findViewById(R.id.m_empty_tip);
        m_textEmptyTip.setOnClickListener(myOnClickListener);

        // Runs before the subclass hooks, so every screen starts in the loading state.
        init();
    }

    /**
     * 主布局初始化
     */
    public void init() {
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.VISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    /**
     * Unchecked cast: T is inferred from the caller's target type, so a mismatched view type fails
     * with ClassCastException at the assignment.
     */
    public <T extends View> T getViewById(int viewId) {
        return (T) findViewById(viewId);
    }

    @SuppressWarnings("unchecked") protected <T extends View> T getViewById(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    /**
     * 更新失败界面
     */
    public void updateErrorView() {
        // INVISIBLE keeps each view's space, so switching states does not shift the layout.
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.VISIBLE);
    }

    /**
     * 更新成功界面
     */
    public void updateSuccessView() {
        // Called by subclasses once data arrives, to reveal the content hidden by init().
        m_layoutMain.setVisibility(View.VISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置隐藏标题界面
     */
    public void setHiddenTitleView() {

        // GONE frees the title's space, unlike the INVISIBLE used for the state views.
        m_layoutTitle.setVisibility(View.GONE);

    }

    /**
     * 设置显示标题视图
     */
    public void setShowTitleView() {
        m_layoutTitle.setVisibility(View.VISIBLE);
    }

    public void setEmpty_tip(String string) {
        m_textEmptyTip.setText(string);
    }

    public void setTitle(String subject) {
        m_textTitle.setText(subject);
    }

    /**
     * Null or empty input leaves the subtitle as it is, visibility included; this method never
     * hides it.
     */
    public void setSubtitle(String subtitle) {
        if (subtitle != null && subtitle.length() > 0) {
            m_textSubtitle.setVisibility(View.VISIBLE);
            m_textSubtitle.setText(subtitle);
        }
    }

    /**
     * 设置右侧按钮是否显示,true显示,false隐藏
     */
    public void setShowRight1(boolean show) {
        // Hiding uses GONE, so the other title items can take the freed space.
        if (show) {
            m_textRight1.setVisibility(View.VISIBLE);
        } else {
            m_textRight1.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮是否显示,true显示,false隐藏
     */
    public void setShowRight2(boolean show) {
        if (show) {
            m_textRight2.setVisibility(View.VISIBLE);
        } else {
            m_textRight2.setVisibility(View.GONE);
        }
    }

    /**
     * 设置取消按钮是否显示,true显示,false隐藏,如想修改显示的文字或样式等， 可直接调用 {@link #m_textBack}来设置
     */
    public void setShowBack(boolean show) {
        if (show) {
            m_textBack.setVisibility(View.VISIBLE);
        } else {
            m_textBack.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮是否可用
     */
    public void setEnabledRight1(boolean enabled) {
        m_textRight1.setEnabled(enabled);
    }

    public void setShowRight1Image(boolean show) {
        if (show) {
            m_right1Image.setVisibility(View.VISIBLE);
        } else {
            m_right1Image.setVisibility(View.GONE);
        }
    }

    public void setShowRight2Image(boolean show) {
        if (show) {
            m_right2Image.setVisibility(View.VISIBLE);
        } else {
            m_right2Image.setVisibility(View.GONE);
        }
    }

    /**
     * 直接退出Activity,在onCreate中调用可起到关闭当前界面的作用
     */
    public void onBtnCancel() {
        // Both the back button and the Back key route here, so an override changes both paths.
        finish();
    }

    public void action_Right1(View v) {

    }

    public void action_Right1Image(View v) {

    }

    public void action_Right2(View v) {

    }

    public void action_Right2Image(View v) {

    }

    public void action_LoadAgain() {

    }

    /**
     * 返回
     */
    public void back(View v) {
        onBtnCancel();
    }

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    public abstract int getMainLayout();

    protected abstract void loadData();

    /**
     * 设置右侧按钮标题
     */
    public void setTvRight1(String btn1Name) {
        m_textRight1.setText(btn1Name);
    }

    /**
     * 设置右侧按钮样式
     */
    public void setResourceRight1(int btn1Name) {
        // Text is cleared so only the background resource shows.
        m_textRight1.setText("");
        m_textRight1.setBackgroundResource(btn1Name);
    }

    /**
     * 设置TextView的图标
     */
    public void setRight1TvDrawableRight(String string, int drawableId) {
        m_textRight1.setText(string);
        // setCompoundDrawables draws by the drawable's own bounds, so they are set to its minimum
        // size: for example, a 24 by 24 minimum gives bounds 0,0 to 24,24. The padding of 5 is in
        // pixels.
        Drawable drawableRight = getResources().getDrawable(drawableId);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        m_textRight1.setCompoundDrawables(null, null, drawableRight, null);
        m_textRight1.setCompoundDrawablePadding(5);
    }

    public void setRight2TvDrawableRight(String string, int drawableId) {
        // Same bounds and padding steps as the first right button, applied to the second.
        m_textRight2.setText(string);
        Drawable drawableRight = getResources().getDrawable(drawableId);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        m_textRight2.setCompoundDrawables(null, null, drawableRight, null);
        m_textRight2.setCompoundDrawablePadding(5);
    }

    public void setResourceRight1Image(int imageResource) {
        m_right1Image.setImageResource(imageResource);
    }

    public void setResourceRight2Image(int imageResource) {
        m_right2Image.setImageResource(imageResource);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed and routed to onBtnCancel, so the framework's default handling
        // is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBtnCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toast(String toastCont) {
        CMTool.toast(toastCont);
    }

    /**
     * Only calls registered here are cancelled in onDestroy.
     */
    public void addRequrst(Call call) {
        getM_listRequest().add(call);
    }

    public void jumpActivity(Intent intent) {
        startActivity(intent);
        // overridePendingTransition must follow the start call to apply the forward slide; finish
        // applies the reverse slide.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void jumpActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override public void finish() {
        super.finish();
        // Every exit goes through finish, so the back button, the Back key and the event-driven
        // close all get the reverse slide.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Every String posted on EventBus reaches each registered screen. Only the exact exit text
     * finishes it, so one post closes all screens of this class that are still registered.
     */
    @Subscribe public void onEventMainThread(String text) {
        if (!StringUtils.isEmpty(text)) {
            if (text.equals("退出应用")) {
                finish();
            }
        }

    }

    @Override public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any font scale other than 1 is set back to 1, so text keeps its designed size whatever
        // the system font size setting is. It runs on every call, because the system may restore
        // the scale.
        if (config.fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration(config);
            newConfig.fontScale = 1;
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

}
