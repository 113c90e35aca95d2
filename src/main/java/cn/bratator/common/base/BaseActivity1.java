/*
 * Provides a base screen for activities. onCreate loads a shared frame layout and inflates a title
 * bar and the subclass's getMainLayout content into it. It wires the title-bar widgets to one
 * click listener that dispatches to overridable action_ hooks, then calls initVariables, initViews
 * and loadData in that order. The frame switches among loading, error and content layers through
 * init, updateErrorView and updateSuccessView. Each instance is registered with
 * ActivityCollectorUtil and EventBus in onCreate and removed from both in onDestroy, where
 * Retrofit calls queued with addRequrst are cancelled; resume and pause are forwarded to the
 * StatService and MobclickAgent analytics agents.
 */
package cn.bratator.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Subclasses supply getMainLayout and the three abstract hooks. onCreate calls the hooks only
 * after the frame and title bar exist, so code in initViews can already use the show and hide
 * helpers below.
 */
public abstract class BaseActivity1 extends FragmentActivity {
    public LayoutInflater m_inflater;
    public View m_viewMain;
    public View m_viewTitle;

    public LinearLayout m_layoutActivity;
    public LinearLayout m_layoutTitle;
    /**
     * Holds the view inflated from getMainLayout; init hides it until updateSuccessView makes it
     * visible.
     */
    public LinearLayout m_layoutMain;
    private RelativeLayout m_layoutIdTop;
    public TextView m_textBack;
    public TextView m_textTitle;
    public TextView m_textSubtitle;
    public TextView m_textRight1;
    public ImageView m_right1Image;
    public TextView m_textRight2;
    public ImageView m_right2Image;
    public View m_viewPromptLoading;
    public View m_viewPromptLoadingError;
    private TextView m_textEmptyTip;

    private MyApplication m_app;

    /**
     * Retrofit calls registered through addRequrst, with the list created on the first add. It
     * stays null when a screen never queues a call, and onDestroy then has nothing to cancel.
     */
    private List<Call> m_listRequest;
    private List<Call> getM_listRequest() {
        if (m_listRequest == null) {
            m_listRequest = new ArrayList<Call>();
        }
        return m_listRequest;
    }

    /**
     * 初始化变量
     */
    protected abstract void initVariables();

    /**
     * 初始化view
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 返回主界面content
     */
    public abstract int getMainLayout();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the collector it joined in onCreate, and unregisters from
        // EventBus to match the register call at the end of onCreate.
        ActivityCollectorUtil.removeActivity(this);
        EventBus.getDefault().unregister(this);
        //取消该界面下所有网络请求
        if (m_listRequest != null && m_listRequest.size() > 0) {
            // Reads the field rather than getM_listRequest, so no list is created here when none
            // was queued; every queued call is cancelled, whether or not it already completed.
            for (Call item : m_listRequest) {
                item.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_app = (MyApplication) getApplication();
        // Runs on every resume, so each time a screen comes back to the front, loginApp is called
        // again while IsLogin reports false.
        if (!m_app.IsLogin()) {
            m_app.loginApp();
        }
        ApplicationInfo info = this.getApplicationInfo();
        int pkgFlags = info.flags;
        try {
            // StatService hears about the resume only in non-debuggable builds; if anything in the
            // try throws, the catch repeats the call without checking the flag.
            if((pkgFlags & ApplicationInfo.FLAG_DEBUGGABLE) == 0){
                StatService.onResume(this);
            }
        } catch (Exception e) {
            StatService.onResume(this);
        }
        // MobclickAgent is notified in every build, with no debuggable check.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationInfo info = this.getApplicationInfo();
        int pkgFlags = info.flags;
        try {
            // Uses the same debuggable gate as onResume, so pause events are sent in exactly the
            // builds where resume events are sent.
            if((pkgFlags &ApplicationInfo.FLAG_DEBUGGABLE) == 0){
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
        ActivityCollectorUtil.addActivity(this);
        //软键盘默认隐藏
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The frame must be set before initBaseView, because its findViewById lookups search this
        // layout.
        setContentView(R.layout.base_activity1);
        initBaseView();
        // initVariables runs before initViews so that fields are ready for view setup. loadData
        // runs last, after init has already shown the loading layer.
        initVariables();
        initViews(savedInstanceState);

        // 加载数据
        loadData();

        // Registering only after loadData means a non-sticky event posted synchronously during
        // loadData is not delivered here. Any subclass can register, because this class already
        // declares @Subscribe methods, which EventBus requires.
        EventBus.getDefault().register(this);

        // 仅在非调试包中启用百度统计
        ApplicationInfo info = this.getApplicationInfo();
        int pkgFlags = info.flags;
        try {
            // Analytics setup runs only for non-debuggable packages: session timeout 30, delayed
            // sending 10, and an APP_START send strategy. The catch repeats the same setup without
            // the flag check.
            if((pkgFlags &ApplicationInfo.FLAG_DEBUGGABLE) == 0){
                StatService.setAppKey("YOUR_BAIDU_MTJ_APP_KEY");
                StatService.setSessionTimeOut(30);
                StatService.setOn(this, 1);
                StatService.setLogSenderDelayed(10);
                StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
            }
        } catch (Exception e) {
            StatService.setAppKey("YOUR_BAIDU_MTJ_APP_KEY");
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

        // Inflated with a null parent, so the header root's own layout attributes are not applied;
        // the addView below attaches it.
        m_viewTitle = m_inflater.inflate(R.layout.base_header_title1, null);

        try{
            // If the subclass layout cannot be inflated, the app's launch intent is started with
            // CLEAR_TOP and this activity finishes. Execution still continues below, with
            // m_viewMain left null.
            m_viewMain = m_inflater.inflate(getMainLayout(), null);
        }catch (Exception e){
            // 主布局加载失败时重新启动应用
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        m_layoutTitle.addView(m_viewTitle);
        try{
            // The try keeps a null m_viewMain from throwing here, and any other addView failure is
            // swallowed, leaving the content area empty. FILL_PARENT has the same value as
            // MATCH_PARENT, so the content fills the container.
            m_layoutMain.addView(m_viewMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT));
        }catch (Exception e){}


        m_layoutIdTop = (RelativeLayout) findViewById(R.id.id_top);
        m_textBack = (TextView) findViewById(R.id.m_back);
        m_textTitle = (TextView) findViewById(R.id.m_title);
        m_textSubtitle = (TextView) findViewById(R.id.m_subtitle);
        m_textRight1 = (TextView) findViewById(R.id.m_right1);
        m_textRight2 = (TextView) findViewById(R.id.m_right2);
        m_right1Image = (ImageView) findViewById(R.id.m_right1_image);
        m_right2Image = (ImageView) findViewById(R.id.m_right2_image);

        // Every title-bar widget shares myOnClickListener. It is a field initialised when the
        // object is constructed, so it is already set when onCreate reaches this point.
        m_textBack.setOnClickListener(myOnClickListener);
        m_textRight1.setOnClickListener(myOnClickListener);
        m_textRight2.setOnClickListener(myOnClickListener);
        m_right1Image.setOnClickListener(myOnClickListener);
        m_right2Image.setOnClickListener(myOnClickListener);

        m_textEmptyTip = (TextView)findViewById(R.id.m_empty_tip);
        m_textEmptyTip.setOnClickListener(myOnClickListener);

        init();
    }

    /**
     * Sets the starting state of the three layers. INVISIBLE keeps the content's space in the
     * layout, unlike GONE. A subclass that overrides this method changes what onCreate shows
     * first.
     */
    public void init() {
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.VISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    /**
     * Casts to whatever type the caller assigns the result to. A mismatch shows up as a
     * ClassCastException at the call site, and a missing id gives null.
     */
    @SuppressWarnings("unchecked") public <T extends View> T getViewById(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked") protected <T extends View> T getViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 显示数据加载失败层
     */
    public void updateErrorView() {
        // After each of these updates exactly one of the three layers is visible. The loading
        // layer must be hidden here, because init left it visible.
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.VISIBLE);
    }

    /**
     * 显示正文
     */
    public void updateSuccessView() {
        m_layoutMain.setVisibility(View.VISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    public void setHiddenTitleView(){
        m_layoutTitle.setVisibility(View.GONE);
    }

    public void setEmpty_tip(String s){
        m_textEmptyTip.setText(s);
    }

    public void setTitle(String title) {
        m_textTitle.setText(title);
    }

    public void setSubtitle(String title) {
        // Null or empty text leaves the subtitle's previous text and visibility unchanged, so this
        // method never hides it.
        if (title != null && title.length() > 0) {
            m_textSubtitle.setVisibility(View.VISIBLE);
            m_textSubtitle.setText(title);
        }
    }

    public void setShowRight1(boolean b) {
        if (b) {
            m_textRight1.setVisibility(View.VISIBLE);
        } else {
            m_textRight1.setVisibility(View.GONE);
        }
    }

    public void setShowRight2(boolean b) {
        if (b) {
            m_textRight2.setVisibility(View.VISIBLE);
        } else {
            m_textRight2.setVisibility(View.GONE);
        }
    }

    public void setShowBack(boolean b) {
        if (b) {
            m_textBack.setVisibility(View.VISIBLE);
        } else {
            m_textBack.setVisibility(View.GONE);
        }
    }

    public void setEnabledRight1(boolean b) {
        m_textRight1.setEnabled(b);
    }

    public void setShowRight1Image(boolean b) {
        if (b) {
            m_right1Image.setVisibility(View.VISIBLE);
        } else {
            m_right1Image.setVisibility(View.GONE);
        }
    }

    public void setShowRight2Image(boolean b) {
        if (b) {
            m_right2Image.setVisibility(View.VISIBLE);
        } else {
            m_right2Image.setVisibility(View.GONE);
        }
    }

    public void onBtnCancel() {
        finish();
    }

    public void back(View v) {
        onBtnCancel();
    }

    public void setTvRight1(String text) {
        m_textRight1.setText(text);
    }

    public void setResourceRight1(int resourceId) {
        // Clears the text so that only the background drawable shows on the button.
        m_textRight1.setText("");
        m_textRight1.setBackgroundResource(resourceId);
    }

    /**
     * 设置按钮的drawableRight
     */
    public void setRight1TvDrawableRight(String text,int resourceId) {
        m_textRight1.setText(text);
        Drawable img = getResources().getDrawable(resourceId);
        // setCompoundDrawables draws using the drawable's own bounds, so they are first set to its
        // minimum size; with empty bounds the icon would not appear. The padding of 5 is in
        // pixels.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        m_textRight1.setCompoundDrawables(null, null, img, null);//设置右图标
        m_textRight1.setCompoundDrawablePadding(5); //设置图片和text之间的间距
    }

    /**
     * 设置按钮的drawableRight
     */
    public void setRight2TvDrawableRight(String text,int resourceId) {
        m_textRight2.setText(text);
        Drawable img = getResources().getDrawable(resourceId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        m_textRight2.setCompoundDrawables(null, null, img, null);//设置右图标
        m_textRight2.setCompoundDrawablePadding(5); //设置图片和text之间的间距
    }

    public void setResourceRight1Image(int resourceId) {
        m_right1Image.setImageResource(resourceId);
    }

    public void setResourceRight2Image(int resourceId) {
        m_right2Image.setImageResource(resourceId);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by view id, and ids not listed fall to default and do nothing. The
            // m_empty_tip case calls action_LoadAgain, which a subclass overrides to retry
            // loading.
            switch (v.getId()) {
                case R.id.m_back: // 返回
                    back(v);
                    break;
                case R.id.m_empty_tip: // 刷新
                    action_LoadAgain();
                    break;
                case R.id.m_right1: // 跳转
                    action_Right1(v);
                    break;
                case R.id.m_right1_image: // 跳转
                    action_Right1Image(v);
                    break;
                case R.id.m_right2: // 跳转
                    action_Right2(v);
                    break;
                case R.id.m_right2_image: // 跳转
                    action_Right2Image(v);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * These hooks are empty. A title-bar button that is shown while its hook is not overridden
     * does nothing when clicked.
     */
    public void action_LoadAgain() {

    }

    public void action_Right1(View v) {
    }

    public void action_Right1Image(View v) {
    }

    public void action_Right2(View v) {
    }

    public void action_Right2Image(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBtnCancel, so a subclass that
        // overrides onBtnCancel also controls the hardware back button. Other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBtnCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toast(String content) {
        CMTool.toast(content);
    }

    /**
     * Adds to the list created on first use; entries stay there until onDestroy cancels them all.
     */
    public void addRequrst(Call call) {
        getM_listRequest().add(call);
    }

    public void jumpActivity(Intent intent) {
        startActivity(intent);
        // Forward transition: the new screen enters from the right and this one leaves to the
        // left; finish below plays the mirror image.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the reverse slide replaces the default exit animation.
        // onBtnCancel, the back key and the exit event all finish through here.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Whenever the system font scale is not 1, sets it back to 1 so text ignores the user's font
     * setting. For example, 1.3 becomes 1.0. The rest of the configuration is kept.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration(res.getConfiguration());
        if (res.getConfiguration().fontScale!=1){//非默认值
            config.fontScale = 1;
            // updateConfiguration changes this Resources object in place. Because this runs on
            // every getResources call, later calls normally find fontScale already at 1 and skip
            // the update.
            res.updateConfiguration(config,res.getDisplayMetrics() );
        }
        return res;
    }

    @Subscribe
    public void onEventAsync(Object obj) {

    }

    @Subscribe
    public void onEventMainThread(String result) {
        if (!StringUtils.isEmpty(result)) {
            if (result.equals("退出应用")) {
                finish();
            }
        }
    }
}
