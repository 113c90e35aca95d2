/*
 * Provides an abstract base screen that wraps a subclass's own layout inside a shared frame with a
 * title bar, a loading prompt and a load-error prompt. onCreate sets the frame, inserts the
 * subclass layout, routes the title-bar controls and the empty tip through one click listener, and
 * then calls the subclass hooks initVariables, initViews and loadData in that order, with the
 * loading prompt already showing. Subclasses move between the loading, error and content states
 * with init, updateErrorView and updateSuccessView, and override the empty action_ methods to
 * react to taps. For its lifetime the screen is in the shared activity list and on the EventBus
 * default bus, where it can be closed by a broadcast string. Retrofit calls registered through
 * addRequrst are cancelled in onDestroy.
 */
package cn.bratator.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Subclasses supply getMainLayout and the three setup hooks. getMainLayout is read inside
 * initBaseView, before initVariables runs, so it cannot depend on state that those hooks set.
 */
public abstract class BaseWithWhiteBarActivity1 extends FragmentActivity {

    /**
     * Assigned on every onResume from getApplication and only read there.
     */
    private MyApplication m_app;
    public LayoutInflater m_inflater;
    /** 整个activity 的根布局*/
    public LinearLayout  m_layoutActivity;
    /** title 布局*/
    public LinearLayout  m_layoutTitle;
    /**当前显示的 main 布局*/
    public View          m_viewMain;
    /**当前显示的 main 布局外层 LinearLayout*/
    public LinearLayout  m_layoutMain;
    private RelativeLayout m_layoutIdTop;
    /**加载中提示界面*/
    public View          m_viewPromptLoading;
    /**加载失败提示界面*/
    public View          m_viewPromptLoadingError;

    public View          m_viewTitle;

    public TextView      m_textBack;
    public TextView      m_textTitle;
    public TextView      m_textSubtitle;
    public TextView      m_textRight1;
    public TextView      m_textRight2;
    public ImageView     m_right1Image;
    public ImageView     m_right2Image;
    private TextView     m_textEmptyTip;

    /**
     * Stays null until the first addRequrst, because getM_listRequest creates it lazily; onDestroy
     * checks for null before looping.
     */
    private List<Call> m_listRequest;
    private List<Call> getM_listRequest() {
        if (m_listRequest == null) {
            m_listRequest = new ArrayList<>();
        }
        return m_listRequest;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the two registrations made in onCreate: the activity list entry and the EventBus
        // subscription. It then cancels each call recorded through addRequrst.
        ActivityCollectorUtil.removeActivity(this);
        EventBus.getDefault().unregister(this);

        if (m_listRequest != null && m_listRequest.size()>0) {
            for (Call call : m_listRequest) {
                call.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 未登录时进行登录
         */
        m_app = (MyApplication) this.getApplication();

        if(!m_app.IsLogin()){
            m_app.loginApp();
        }

        ApplicationInfo applicationInfo = getApplicationInfo();
        try {
            // FLAG_DEBUGGABLE is set for debuggable builds, and Baidu page tracking runs only when
            // that bit is clear. If reading the flags throws, the catch records the page anyway,
            // so the fallback is to track.
            boolean debugMode = ( 0 != ( applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
            if (!debugMode) {
                /**
                 * 百度统计
                 */
                StatService.onResume(this);
            }
        } catch (Exception e) {

            StatService.onResume(this);
        }

        // Umeng tracking runs in debuggable and release builds alike.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationInfo applicationInfo = getApplicationInfo();
        try {
            // Uses the same debuggable test as onResume, so each Baidu resume recorded there is
            // matched by a pause here.
            boolean debugMode = ( 0 != ( applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
            if (!debugMode) {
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
        // The order below matters. The frame must be set and initBaseView must fill the m_ fields
        // before the subclass hooks run, because initViews and loadData work with those views.
        ActivityCollectorUtil.addActivity(this);
        /** 进入页面时始终隐藏软键盘*/
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.base_activitywithwhite1);
        initBaseView();

        initVariables();
        initViews(savedInstanceState);
        loadData();

        // Registered after the hooks and unregistered in onDestroy. EventBus rejects a class with
        // no @Subscribe methods; this class supplies two.
        EventBus.getDefault().register(this);
        ApplicationInfo applicationInfo = getApplicationInfo();

        try {
            boolean debugMode = ( 0 != ( applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
            // The Baidu statistics setup runs only for non-debuggable builds, or when the flag
            // check throws. The catch branch repeats the same four calls with the same values.
            if (!debugMode) {
                // 百度统计 Appkey
                StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");

                // 会话超时时间（秒）
                StatService.setSessionTimeOut(30);

                // 日志发送的延迟时间
                StatService.setLogSenderDelayed(10);

                // 日志发送策略：启动时发送
                StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
            }
        } catch (Exception e) {
            // 百度统计 Appkey
            StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");

            // 会话超时时间（秒）
            StatService.setSessionTimeOut(30);

            // 日志发送的延迟时间
            StatService.setLogSenderDelayed(10);

            // 日志发送策略：启动时发送
            StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);

        }
    }

    /**
     * 通过activity获取视图
     */
    public <T extends View> T getViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong type fails with
        // ClassCastException at the caller's assignment. A missing id gives null.
        return (T) findViewById(id);
    }
    /**
     * 通过view获取控件
     */
    protected <T extends View> T getViewById(View view, int id) {
        // Same as above, but it searches only under the given view instead of the whole content
        // view.
        return (T) view.findViewById(id);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View parent,int xoff,int yoff) {
        // From API 24, the popup height is set to the space between the bottom of the anchor's
        // visible area and the bottom of the screen. Example: on a 1920-pixel-high display with
        // the anchor's visible bottom at 300, the height is 1620. Older versions keep the popup's
        // existing height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //API 24
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(parent, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(parent, xoff, yoff);
        }
    }

    private void initBaseView() {
        m_inflater = getLayoutInflater();

        m_layoutActivity = (LinearLayout) findViewById(R.id.activity_base);

        m_layoutTitle = (LinearLayout) findViewById(R.id.view_title);
        m_layoutMain = (LinearLayout) findViewById(R.id.view_main);
        m_viewPromptLoading = findViewById(R.id.prompt_loading);
        m_viewPromptLoadingError = findViewById(R.id.prompt_loading_error);

        // The title and main layouts are inflated with no parent and then added to their
        // containers in the frame.
        m_viewTitle = m_inflater.inflate(R.layout.base_header_title1, null);
        try {
            // If inflating the subclass layout throws, the app's launch intent is started with
            // FLAG_ACTIVITY_CLEAR_TOP and this screen finishes. m_viewMain then stays null, and
            // the try around addView below swallows whatever that causes.
            m_viewMain = m_inflater.inflate(getMainLayout(), null);
        } catch (Exception e) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(
                            getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        m_layoutTitle.addView(m_viewTitle);
        try {
            m_layoutMain.addView(m_viewMain, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {

        }

        m_layoutIdTop = (RelativeLayout)findViewById(R.id.id_top);

        m_textBack = (TextView) findViewById(R.id.m_back);
        m_textTitle = (TextView) findViewById(R.id.m_title);
        m_textSubtitle = (TextView) findViewById(R.id.m_subtitle);
        m_textRight1 = (TextView) findViewById(R.id.m_right1);
        m_textRight2 = (TextView) findViewById(R.id.m_right2);
        m_right1Image = (ImageView) findViewById(R.id.m_right1_image);
        m_right2Image = (ImageView) findViewById(R.id.m_right2_image);

        // All five title controls and the empty tip share one listener, which dispatches on the
        // view id.
        m_textBack.setOnClickListener(myOnClickListener);
        m_textRight1.setOnClickListener(myOnClickListener);
        m_textRight2.setOnClickListener(myOnClickListener);
        m_right1Image.setOnClickListener(myOnClickListener);
        m_right2Image.setOnClickListener(myOnClickListener);

        m_textEmptyTip = (TextView) findViewById(R.id.m_empty_tip);
        m_textEmptyTip.setOnClickListener(myOnClickListener);

        // Puts the frame in the loading state before any subclass hook runs.
        init();
    }

    public void init() {
        // Each of the three state methods shows exactly one of content, loading and error.
        // INVISIBLE rather than GONE keeps the hidden parts' space, so the layout does not shift
        // when switching states.
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.VISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    // 加载错误界面
    public void updateErrorView() {
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.VISIBLE);
    }
    // 加载成功界面
    public void updateSuccessView() {
        m_layoutMain.setVisibility(View.VISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    // 设置隐藏页面上面的title
    public void setHiddenTitleView() {
        // GONE also removes the title's space, so the content moves up to fill it.
        m_layoutTitle.setVisibility(View.GONE);
    }

    // 设置显示页面上面的title
    public void setShowTitleView() {
        m_layoutTitle.setVisibility(View.VISIBLE);
    }

    public void setEmpty_tip(String str) {
        m_textEmptyTip.setText(str);
    }
    public void setTitle(String str) {
        m_textTitle.setText(str);
    }
    public void setSubtitle(String str) {
        // A null or empty string is ignored and leaves the subtitle as it was. Nothing in this
        // class hides the subtitle again once it has been shown.
        if ((str != null) && (str.length() > 0)) {
            m_textSubtitle.setVisibility(View.VISIBLE);
            m_textSubtitle.setText(str);
        }
    }
    public void setShowRight1(boolean show) {
        if (show) {
            m_textRight1.setVisibility(View.VISIBLE);
        } else {
            m_textRight1.setVisibility(View.GONE);
        }
    }
    public void setShowRight2(boolean show) {
        if (show) {
            m_textRight2.setVisibility(View.VISIBLE);
        } else {
            m_textRight2.setVisibility(View.GONE);
        }
    }
    public void setShowBack(boolean show) {
        if (show) {
            m_textBack.setVisibility(View.VISIBLE);
        } else {
            m_textBack.setVisibility(View.GONE);
        }
    }
    public void setEnabledRight1(boolean isEnabled) {
        m_textRight1.setEnabled(isEnabled);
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

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each tap goes to an overridable hook. Only back has a default action, which is to
            // close the screen.
            switch (v.getId()) {
                case R.id.m_back:
                    back(v);
                    break;
                case R.id.m_empty_tip:
                    action_LoadAgain();
                    break;
                case R.id.m_right1:
                    action_Right1(v);
                    break;
                case R.id.m_right1_image:
                    action_Right1Image(v);
                    break;
                case R.id.m_right2:
                    action_Right2(v);
                    break;
                case R.id.m_right2_image:
                    action_Right2Image(v);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 关闭当前页面
     */
    public void onBtnCancel() {
        this.finish();
    }
    public void back(View v) {
        onBtnCancel();
    }
    public void action_LoadAgain() {

    }
    /**
     * 右侧按钮1的文字
     */
    public void setTvRight1(String str) {
        m_textRight1.setText(str);
    }
    public void setResourceRight1(int resouceId) {
        // The text is cleared so that only the background resource shows on the button.
        m_textRight1.setText("");
        m_textRight1.setBackgroundResource(resouceId);
    }
    public void action_Right1(View v) {

    }

    public void setRight1TvDrawableRight(String str,int resID) {
        m_textRight1.setText(str);
        // getResources here goes through the font-scale override at the end of the class.
        Drawable drawable = getResources().getDrawable(resID);

        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        m_textRight1.setCompoundDrawables(null, null, drawable, null);
        // The padding of 5 is in pixels, not dp.
        m_textRight1.setCompoundDrawablePadding(5);
    }
    public void setRight2TvDrawableRight(String str,int resID) {
        m_textRight2.setText(str);
        Drawable drawable = getResources().getDrawable(resID);

        // / 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
        m_textRight2.setCompoundDrawables(null, null, drawable, null);
        m_textRight2.setCompoundDrawablePadding(5);
    }
    /**
     * 右侧图片按钮1的图标
     */
    public void setResourceRight1Image(int resouceId) {
        m_right1Image.setImageResource(resouceId);
    }
    public void action_Right1Image(View v) {

    }
    public void setResourceRight2Image(int resouceId) {
        m_right2Image.setImageResource(resouceId);
    }
    public void action_Right2(View v) {

    }
    public void action_Right2Image(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 判断是否点击按钮是返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBtnCancel();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public abstract int getMainLayout();

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();

    public void toast(String str) {
        CMTool.toast(str);
    }
    public void addRequrst(Call call) {
        // The call is kept until onDestroy cancels it. Nothing removes it earlier, so finished
        // calls stay in the list too.
        getM_listRequest().add(call);
    }
    public void jumpActivity(Intent intent) {
        startActivity(intent);
        // Slides in from the right; finish plays the reverse pair, so forward and back transitions
        // mirror each other.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    @Override
    public void finish() {
        super.finish();
        // Applies to every finish, including onBtnCancel and the exit broadcast.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
    /**
     * Uses the default thread mode despite its name. Because its parameter is Object, it matches
     * every posted event and does nothing with it.
     */
    @Subscribe
    public void onEventAsync(Object notice) {

    }
    // 收到退出应用的通知时关闭页面
    @Subscribe
    public void onEventMainThread(String notice) {
        // Only the exact string 退出应用 closes the page. The emptiness check comes first, so equals
        // is not reached for an empty notice. Any other string posted to the bus is ignored.
        if (!StringUtils.isEmpty(notice) && notice.equals("退出应用")) {
            finish();
        }
    }

    @Override
    public Resources getResources() {
        // The existing comment explains the reset itself. As a worked example, a system scale of
        // 1.3 becomes 1, so 14sp text renders at 14 times the density instead of 18.2.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any system font scale other than 1 is reset to 1. Text size then stays the
        // same whatever the user's font setting. After the reset, fontScale reads 1, so later
        // calls skip the update.
        if (config.fontScale!=1)//非默认值
            {
                Configuration newConfig = new Configuration(config);
                newConfig.fontScale = 1;
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        return res;
    }
}
