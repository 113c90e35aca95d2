/*
 * Runs the app's four-tab shell: a TabHost whose tabs are child activities (home page, policy
 * calendar, policy match, personal center) run by the ActivityGroup's LocalActivityManager,
 * switched from a custom bottom bar through OnChangeTab. onCreate registers with the default
 * EventBus, finishes at once if this is not the task root, and sends a push wake-up on to
 * WelcomeActivity; otherwise it builds the views and initialises SetMgr and CMTool. Tab clicks
 * post string events over EventBus and write flags through SetMgr. onNewIntent handles a logout
 * request (closeType 1) and a return from registration.
 */
package cn.bratator;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bratator.activity.WelcomeActivity;
import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.homePage.PolicyMatchActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.PersonalCenterActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.model.EventBaseModel;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DoubleUtils;
import cn.bratator.utils.NatureService;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends ActivityGroup {
    private Activity m_context;
    private AppUpdate m_appUpdate;
    private MyApplication m_application;

    private LinearLayout m_layoutMainPage;
    private LinearLayout m_layoutCalendar;
    private LinearLayout m_layoutMatch;
    private LinearLayout m_layoutPersonalCenter;

    private ImageView m_imageMainPage;
    private ImageView m_imageCalendar;
    private ImageView m_imageMatch;
    private ImageView m_imagePersonalCenter;

    private TextView m_textMainPage;
    private TextView m_textCalendar;
    private TextView m_textMatch;
    private TextView m_textPersonalCenter;
    private TextView m_textUpdate;

    private TabHost m_tabHost;
    private LinearLayout m_layoutBottom;
    /**
     * Holds the isFromPush query parameter of a launch URI; stays null when the launch intent
     * carries no data.
     */
    private String isFromPush = null;
    private String m_token;
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Paired with removeActivity in onDestroy, so an instance that finishes early below is
        // still removed again.
        ActivityCollectorUtil.addActivity(this);
        Log.d("mainactivity","onCreate");
        // EventBus rejects registering the same subscriber twice, hence the guard; registration
        // happens before the task-root check, and onDestroy undoes it for instances that finish
        // early.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When another activity already sits at the root of this task, this second instance closes
        // instead of building a second tab shell.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        //第三方系统唤醒APP
        Intent intent = getIntent();
        // Only a URI launch can be a push wake-up; the value must equal "true" exactly, so "TRUE"
        // or a missing parameter falls through to the normal setup.
        if (intent.getData() != null){
            isFromPush = intent.getData().getQueryParameter("isFromPush");
            if (isFromPush != null && isFromPush.equals("true")){
                Intent intentToWel = new Intent(this, WelcomeActivity.class);
                intentToWel.putExtra("ispush",true);
                // The return skips initViews and the field setup, so this short-lived instance
                // never gets views or m_application.
                jumpActivity(intentToWel);
                finish();
                return;
            }
        }
        // The click listeners set up here read m_context and m_application only when tapped, which
        // is after the assignments below.
        initViews(saveInstanceState);
        m_context = this;
        m_application = (MyApplication) getApplication();
        SetMgr.Init(this);
        CMTool.Init(this);
        m_token = SetMgr.GetString("token","");
        SetMgr.GetLong("time",0l);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public NatureService.NatureBinder m_natureBinder;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        Log.d("mainactivityqqq","onNewIntent");
        // A missing extra reads as 0, so only an explicit closeType of 1 logs out.
        int closetype = intent.getIntExtra("closeType",0);
        if(closetype==1){
            //跳转登录页前改变登录状态，清除本地存储的用户数据
            SetMgr.PutString(Cmd.BASE_ID,"");
            SetMgr.PutString("token","");
            SetMgr.PutString(Cmd.USER_ID,"");
            SetMgr.PutString(Cmd.COMPANY_ID,"");
            SetMgr.PutString("company_name","");
            SetMgr.PutString(Cmd.KEEP_COMPANY,"");
            SetMgr.PutString(Cmd.KEEP_USER,"");
            SetMgr.PutString(Cmd.USER_TYPE,"");
            SetMgr.PutString("user_name","");
            SetMgr.PutString("avatarurl","");
            SetMgr.PutString("user_phone","");
            SetMgr.PutString("city","");
            SetMgr.PutString("policyQrCodeUrl","");
            //退出登录后清除"QyTagIsSelected","GrTagIsSelected"标记
            Cmd.QyTagIsSelected = false;
            Cmd.GrTagIsSelected = false;
            // No return follows, so an intent carrying both closeType 1 and the register extra
            // still reaches the register branch below.
            ActivityCollectorUtil.finishAllActivity();//退出所有Activity
            Intent intent1 = new Intent(MainActivity.this, LoginActivity.class);
            intent1.putExtra("logbackin",true);
            startActivity(intent1);
            finish();
        }

        String registered = intent.getStringExtra("register");
        // Calling equals on the constant keeps a missing extra (null) from throwing; tab 3 is the
        // personal center, and the same refresh string as its tab click is posted.
        if ("register".equals(registered)){
            OnChangeTab(3);
            EventBus.getDefault().post("个人中心刷新");
        }
    }

    private void initViews(Bundle saveInstanceState) {
        setContentView(R.layout.activity_main);
        m_layoutMainPage = (LinearLayout) this.findViewById(R.id.layout_main_page);
        m_layoutCalendar = (LinearLayout) this.findViewById(R.id.layout_policy_calendar);
        m_layoutMatch = (LinearLayout) this.findViewById(R.id.layout_policy_match);
        m_layoutPersonalCenter = (LinearLayout) this.findViewById(R.id.layout_personal_center);

        m_imageMainPage = (ImageView) this.findViewById(R.id.image_main_page);
        m_imageCalendar = (ImageView) this.findViewById(R.id.image_policy_calendar);
        m_imageMatch = (ImageView) this.findViewById(R.id.image_policy_match);
        m_imagePersonalCenter = (ImageView) this.findViewById(R.id.image_personal_center);

        m_textMainPage = (TextView) this.findViewById(R.id.text_main_page);
        m_textCalendar = (TextView) this.findViewById(R.id.text_policy_calendar);
        m_textMatch = (TextView) this.findViewById(R.id.text_policy_match);
        m_textPersonalCenter = (TextView) this.findViewById(R.id.text_personal_center);
        m_textUpdate = (TextView) this.findViewById(R.id.text_update);

        m_layoutBottom = (LinearLayout) this.findViewById(R.id.radio_group);

        m_tabHost = (TabHost) this.findViewById(R.id.tabhost);
        // Tabs whose content is an Intent need setup with a LocalActivityManager; without it
        // addTab fails.
        m_tabHost.setup(this.getLocalActivityManager());

        try {
            Log.d("HomePageActivityqqq","=======================");
            // The order of addTab calls fixes the indices OnChangeTab uses: 0 home, 1 calendar, 2
            // match, 3 mine; the tags themselves are never read in this class.
            m_tabHost.addTab(m_tabHost.newTabSpec("homePage").setIndicator("首页").setContent(new Intent(this, HomePageActivity.class)));
            m_tabHost.addTab(m_tabHost.newTabSpec("toDo").setIndicator("政策日历").setContent(new Intent(this, PolicyCalendarActivity.class).putExtra("from","")));
            m_tabHost.addTab(m_tabHost.newTabSpec("contacts").setIndicator("政策匹配").setContent(new Intent(this, PolicyMatchActivity.class)));
            m_tabHost.addTab(m_tabHost.newTabSpec("mine").setIndicator("我的").setContent(new Intent(this, PersonalCenterActivity.class)));
        } catch (Exception e) {
            // tab界面无法创建时重启整个程序
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(
                            getBaseContext().getPackageName());
            // This instance is not finished after the relaunch, so the listener setup below still
            // runs.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        m_layoutMainPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener acts only when DoubleUtils.isFastDoubleClick returns false;
                // otherwise the tap is dropped.
                if(!DoubleUtils.isFastDoubleClick()) {
                    OnChangeTab(0);
                    //发送信息首页展示开屏弹窗
                    EventBus.getDefault().postSticky("展示开屏弹窗");
                    String  token = SetMgr.GetString("token", "");
                    if(!StringUtils.isEmpty(token)) {
                        EventBus.getDefault().postSticky("首页是否弹出评价弹窗");
                    }
                    // Set whether or not a token exists, unlike the rating event above, which
                    // needs a non-empty token.
                    SetMgr.PutBoolean("isinEva", true);
                }
            }
        });

        m_layoutCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DoubleUtils.isFastDoubleClick()) {
                    SetMgr.PutString("servertitle","");
                    EventBus.getDefault().post("政策日历刷新");
                    // Tab taps reset istab to false; IsLogin sets it to true before sending the
                    // user to LoginActivity.
                    SetMgr.PutBoolean("istab", false);
                    OnChangeTab(1);
                }
            }
        });

        m_layoutMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DoubleUtils.isFastDoubleClick()) {
                    // Without a token IsLogin opens LoginActivity and returns false, so the
                    // selected tab stays as it was.
                    if (IsLogin()) {
                        SetMgr.PutBoolean("istab", false);
                        OnChangeTab(2);
                    }
                }
            }
        });

        m_layoutPersonalCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DoubleUtils.isFastDoubleClick()) {
                    // Posted before the switch and not sticky, so only subscribers registered at
                    // this moment receive it.
                    EventBus.getDefault().post("个人中心刷新");
                    SetMgr.PutBoolean("istab", false);
                    OnChangeTab(3);
                    String token = SetMgr.GetString("token", "");
                    if (!StringUtils.isEmpty(token)) {
                        EventBus.getDefault().postSticky("个人中心是否弹出评价弹窗");
                    }
                    SetMgr.PutBoolean("isinEvafromcenter", true);
                }
            }
        });
    }

    /**
     * Waits 2000 ms on a Handler bound to the calling thread's looper, then fetches the AppUpdate
     * instance and runs the check off the UI thread.
     */
    private void initUpdate() {
        //设置延迟展示
        new Handler().postDelayed(new Runnable() {
            public void run() {
                 m_appUpdate = AppUpdate.GetInstance(m_context);
                 new CheckUpdateTask().execute();
            }
        }, 2000);

    }

    /**
     * Resets all four items to their gray, unselected icon first, then highlights only the chosen
     * index; an index outside 0 to 3 leaves every item gray.
     */
    private void OnChangeTab(int nIndex) {
        m_tabHost.setCurrentTab(nIndex);
        m_imageMainPage.setImageResource(R.mipmap.home_page);
        m_textMainPage.setTextColor(getResources().getColor(R.color.gray));
        m_imageMatch.setImageResource(R.mipmap.policy_match);
        m_textMatch.setTextColor(getResources().getColor(R.color.gray));
        m_imageCalendar.setImageResource(R.mipmap.policy_calendar);
        m_textCalendar.setTextColor(getResources().getColor(R.color.gray));
        m_imagePersonalCenter.setImageResource(R.mipmap.mine);
        m_textPersonalCenter.setTextColor(getResources().getColor(R.color.gray));
        switch (nIndex) {
            case 0:
                m_imageMainPage.setImageResource(R.mipmap.home_page_on);
                m_textMainPage.setTextColor(getResources().getColor(R.color.blue1));
                break;
            case 1:
                // Stores the bottom bar height in the application object each time the calendar
                // tab is selected; getHeight reports 0 if the bar has not been laid out yet.
                m_application.m_nHeight = m_layoutBottom.getHeight();
                m_imageCalendar.setImageResource(R.mipmap.policy_calendar_on);
                m_textCalendar.setTextColor(getResources().getColor(R.color.blue1));
                break;
            case 2:
                m_imageMatch.setImageResource(R.mipmap.policy_match_on);
                m_textMatch.setTextColor(getResources().getColor(R.color.blue1));
                break;
            case 3:
                m_imagePersonalCenter.setImageResource(R.mipmap.mine_on);
                m_textPersonalCenter.setTextColor(getResources().getColor(R.color.blue1));
                break;
        }
    }

    private void jumpActivity(Intent intent) {
        startActivity(intent);
        // The transition override must come right after startActivity to apply to that launch.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * doInBackground runs the update check on a worker thread; onPostExecute runs on the UI
     * thread, where showing the update view is allowed.
     */
    private class CheckUpdateTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return m_appUpdate.CheckUpdateImmediately();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result == true) {
                m_appUpdate.ShowUpdate(MainActivity.this.getWindow().getDecorView(), m_context);
            }
            super.onPostExecute(result);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so instances that finished early are
        // unregistered too.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityCollectorUtil.removeActivity(this);
    }

    private boolean IsLogin() {
        // Reads the token fresh on each call into a local that shadows the field, so the field set
        // in onCreate is never updated here.
        String m_token = SetMgr.GetString("token", "");
        if (StringUtils.isEmpty(m_token)) {
            Intent intent = new Intent(m_context, LoginActivity.class);
            intent.putExtra("mark","login");
            SetMgr.PutBoolean("istab", true);
            jumpActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    @Subscribe
    public void onEventMainThread(EventBaseModel eventBaseModel) {
    }
}
