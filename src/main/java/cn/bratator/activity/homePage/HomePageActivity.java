/*
 * Runs the home screen, which shows a tab strip over two policy pages (index 0 "企业政策", index 1
 * "个人政策") in a pager that cannot be swiped, a search bar with three hot keywords, a notice badge
 * and a floating button that opens a consult bottom sheet. onCreate caches the stored token,
 * schedules an update check 5 s later, builds the views and registers with EventBus; onResume
 * fetches the popup flag, the hot keywords, a system notice and the unread count, then posts
 * refresh strings. State is shared through static Cmd fields: Cmd.currentPage ("1" enterprise, "2"
 * personal) picks the hot-keyword project and the tag popup page, and Cmd.AlertIsPop, written by
 * judgeAlertOrNot, gates initTagPop. Whether the stored token is empty decides the logged-in or
 * logged-out branch in most requests and dialogs. String events from other screens, handled in
 * onGetMessage, switch tabs or trigger the tag and evaluation popups.
 */
package cn.bratator.activity.homePage;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.bratator.AppUpdate;
import cn.bratator.MainActivity;
import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.ErrorPageActivity;
import cn.bratator.activity.SystemUpdateActivity;
import cn.bratator.activity.TransparentActivityUpgrade;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.IntelligentQAActivity;
import cn.bratator.activity.mine.NoticeListActivity;
import cn.bratator.adapter.MyFragmentAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.SystemUpdateDto;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DataCleanManager;
import cn.bratator.utils.DoubleUtils;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.AutoHeightViewPager;
import cn.bratator.view.NoScrollViewPager;
import cn.bratator.view.SlidingVerification;
import cn.bratator.view.badge.BadgeView;
import cn.bratator.view.floatingactionbutton.FloatingActionButton;
import cn.bratator.view.xtablayout.XTabLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that setListener can send the notice text, the search views
 * and the three keyword views to a single onClick switch keyed on view id.
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until the runnable in initUpdate runs 5 seconds after creation; CheckUpdateTask
     * reads it from a worker thread after that.
     */
    private AppUpdate m_appUpdate;
    private MyApplication m_application;
    /**
     * Holds this activity, so the anonymous callbacks and dialogs below can use it as the Context
     * for intents and builders.
     */
    private Activity m_context;
    private LinearLayout m_LlSearch;
    private RelativeLayout m_RlSearch;
    private TextView m_EditSearch;
    private View unReadFlag;
    private TextView m_textKeyWord1;
    private TextView m_textKeyWord2;
    private TextView m_textKeyWord3;
    private TextView m_tvNotice;
    private ImageView m_right1Image;
    /**
     * Drawn over m_tvNotice; onResume sets it to 0 and getUnReadCount then sets it to the server
     * count.
     */
    private BadgeView badgeView;
    /**
     * Scrolling is turned off in initViewPager, so the page changes only through tab selection or
     * setCurrentItem calls in this class.
     */
    private AutoHeightViewPager viewPager;
    private Fragment currentFragment = new Fragment();
    private FragmentManager manager;
    /**
     * Index 0 is the enterprise fragment and index 1 the personal one, matching the tab titles and
     * the Cmd.currentPage values "1" and "2".
     */
    List<Fragment> fragments = new ArrayList<>();
    private NoScrollViewPager m_viewpager;
    private XTabLayout m_xtablayout;
    private XTabLayout tabLayout;
    private String flag = "";
    private AppBarLayout m_Appbar;
    /**
     * Screen y of the search bar, recorded in onWindowFocusChanged and passed to the search screen
     * as the "locationY" extra.
     */
    private int locationY;
    /**
     * Replaced by the list Gson builds in getHotKey, so it may hold fewer than three entries;
     * reads go through hotKey(index) for that reason.
     */
    private List<String> listHotKey = new ArrayList<>();
    private CoordinatorLayout m_viewRoot;

    /**
     * A new dialog is built on each showConsultPop call; the submit callbacks dismiss whichever
     * dialog this field holds when they run.
     */
    private Dialog dialogConsult;
    private View ConsultView;
    /**
     * Slide-to-verify control inside the consult sheet; it is assigned only after showConsultPop
     * inflates the layout, and initSeekBar needs it set.
     */
    private SlidingVerification seekBar;
    private TextView m_tvText;
    private EditText m_editPhone;
    private EditText m_editContent;
    private EditText m_editCode;

    /**
     * Becomes true each time initTagPop passes the Cmd.AlertIsPop check.
     */
    private boolean tagPageIsShow = false;

    /**
     * Order matters: the token is copied into the application object before any request, views are
     * built before EventBus registration so onGetMessage never meets null views, and the
     * evaluation check runs only with a token because it sends it as a Bearer header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
        setContentView(R.layout.activity_home_page);

        m_application = (MyApplication) getApplication();
        m_context = this;
        m_application.m_strToken = SetMgr.GetString("token","");
        initUpdate();
        initView();
        EventBus.getDefault().register(this);
        // These three flags are written on every creation of this activity, whatever their earlier
        // values.
        SetMgr.PutBoolean("firstboot",false);
        SetMgr.PutBoolean("showQyTag",true);
        SetMgr.PutBoolean("showGrTag",true);
        if (!StringUtils.isEmpty(SetMgr.GetString("token",""))){
            isShowEvaluatePop();
        }
    }

    /**
     * Runs on every return to the home screen; judgeAlertOrNot is asynchronous, so any initTagPop
     * that runs before its answer arrives still sees the previous Cmd.AlertIsPop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("homePageactivity","首页onresume");
        Log.d("哈哈哈哈 返回后的toen", StringUtils.isEmpty(SetMgr.GetString("token","")) ? "empty" : "present");
        judgeAlertOrNot();
        getHotKey();
        // The system notice request is skipped while the static Cmd.UpdatePopIsAlert flag is true.
        if (!Cmd.UpdatePopIsAlert) {
            getSysOperationNotice();
        }
        // Clearing the badge first means a logged-out user sees no count, since getUnReadCount is
        // only called with a token.
        badgeView.setBadgeNumber(0);


        if (!StringUtils.isEmpty(SetMgr.GetString("token",""))) {
            getUnReadCount();
        }

        // Plain (non-sticky) posts, so only subscribers registered at this moment receive these
        // refresh strings.
        EventBus.getDefault().post("HomeEnterPriseFragment刷新");
        EventBus.getDefault().post("HomePersonalFragment刷新");

        // A logged-in user whose stored USER_TYPE is "1" is moved to the personal page key "2";
        // getHotKey above already ran with the earlier value, so this affects the next request and
        // the next initTagPop.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(SetMgr.GetString(Cmd.USER_TYPE,""))) {
                Cmd.currentPage = "2";
            }
        }
    }

    /**
     * Sets the static Cmd.AlertIsPop from the server: code 0 means the tag popup may be shown, any
     * other code hides it. With no stored device id no request is sent, and an unsuccessful HTTP
     * response also leaves the flag unchanged.
     */
    private void judgeAlertOrNot() {
        String deviceId = SetMgr.GetString(Cmd.DEVICEID,"");
        if (!StringUtils.isEmpty(deviceId)) {
            UtilHttpRequest.getIPolicyResource().indexWindow(deviceId).enqueue(new Callback<BaseObjectNew<Object>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            // 0 = 展示弹窗，其他 = 不展示弹窗
                            Cmd.AlertIsPop = true;
                        } else {
                            Cmd.AlertIsPop = false;
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                    CMTool.toast("网络请求异常，请稍后重试！");
                }
            });
        }
    }


    /**
     * Reads the flag that onStop stored; when the app was still in the foreground at stop time, it
     * posts "展示开屏弹窗" (handled by onGetMessage) and, for a logged-in user with "isinEva" set,
     * "首页是否弹出评价弹窗".
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("homePageactivity","首页onRestart");
        if (SetMgr.GetBoolean("isCurrentRunningForeground",false)) {
            EventBus.getDefault().postSticky("展示开屏弹窗");
            if (!StringUtils.isEmpty(SetMgr.GetString("token",""))) {
                if (SetMgr.GetBoolean("isinEva",false)) {
                    EventBus.getDefault().postSticky("首页是否弹出评价弹窗");
                }
            }
        }
    }


    /**
     * Pauses the calling thread for 100 ms, then starts a worker thread that stores
     * isRunningForeground() under "isCurrentRunningForeground" for onRestart to read. Any
     * exception from the sleep is swallowed.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            Thread.sleep(100);
            new Thread(){
                @Override
                public void run() {
                    SetMgr.PutBoolean("isCurrentRunningForeground",isRunningForeground());
                }
            }.start();
        }catch (Exception e) {

        }

    }

    /**
     * Fetches the unread reminder count with the Bearer token and shows it on the badge. The body
     * object is parsed through its string form, so "3" or "3.0" both give 3, while "0.0" or a
     * negative value gives 0.
     */
    private void getUnReadCount() {
        UtilHttpRequest.getIResource().remindCount("Bearer " + SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        if (response.body().getObj() != null) {
                            double num = Double.parseDouble(response.body().getObj().toString());
                            if (num > 0) {
                                badgeView.setBadgeNumber((int) num);
                            } else {
                                badgeView.setBadgeNumber(0);
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        DataCleanManager.cleanSharedPreference(getApplicationContext());
                        Intent in = new Intent(m_context, MainActivity.class);
                        in.putExtra("closeType", 1);
                        startActivity(in);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Asks for hot keywords of the current page, sending {"projectType": Cmd.currentPage}, so the
     * result changes when a tab switch updates Cmd.currentPage.
     */
    private void getHotKey() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectType", Cmd.currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIResource().hotKeyWordsList(requestBody).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            // A String object is taken as a message to show; any other object is
                            // serialised back to JSON and read as a list of strings.
                            if (obj instanceof String) {
                                CMTool.toast(obj.toString());
                            } else {
                                listHotKey.clear();
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                listHotKey = gson.fromJson(json, type);
                                // The text views are updated only for a non-empty list; with two
                                // keywords, keyword3 receives StringUtils.checkEmpty(null),
                                // because hotKey(2) returns null.
                                if (!StringUtils.isEmpty(listHotKey)) {
                                    m_textKeyWord1.setText(StringUtils.checkEmpty(hotKey(0)));
                                    m_textKeyWord2.setText(StringUtils.checkEmpty(hotKey(1)));
                                    m_textKeyWord3.setText(StringUtils.checkEmpty(hotKey(2)));
                                }
                            }
                        }
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }else if (response.code() == 500) {
                    finish();
                    jumpActivity(new Intent(m_context, ErrorPageActivity.class));
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Bounds-checked read of listHotKey: with a size of 2, index 2 gives null instead of throwing.
     */
    private String hotKey(int index) {
        return index < listHotKey.size() ? listHotKey.get(index) : null;
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so EventBus keeps no reference
     * to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The no-argument Handler uses the looper of the calling thread, which is the main thread
     * here, so the instance lookup and the task start happen on the UI thread 5000 ms after
     * onCreate.
     */
    private void initUpdate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_appUpdate = AppUpdate.GetInstance(m_context);
                new CheckUpdateTask().execute();
            }
        }, 5000);
    }

    /**
     * The update check runs in doInBackground on a worker thread; onPostExecute then runs on the
     * UI thread and shows the update view anchored to the window's decor view when the check
     * returns true.
     */
    private class CheckUpdateTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return m_appUpdate.CheckUpdateImmediately();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                m_appUpdate.ShowUpdate(getWindow().getDecorView(), m_context);
            }

            super.onPostExecute(result);
        }
    }

    private void initView() {

        // A negative top margin equal to the status bar height pulls the root up under the status
        // bar; for example, a 72 px bar gives a top margin of -72, and a missing resource gives 0.
        m_viewRoot = findViewById(R.id.view_root);
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 上移根布局，使其延伸到状态栏下方
        mlp.setMargins(0, -getStatusBarHeight(), 0, 0);
        m_viewRoot.setLayoutParams(mlp);

        m_tvNotice = (TextView)findViewById(R.id.tv_notice);
        m_right1Image = (ImageView)findViewById(R.id.m_right1_image);
        m_xtablayout = findViewById(R.id.xTablayout);
        m_Appbar = (AppBarLayout)findViewById(R.id.app_bar_layout);
        m_RlSearch = findViewById(R.id.rl_search);
        m_LlSearch = findViewById(R.id.ll_search);
        m_EditSearch = findViewById(R.id.edit_search);
        m_textKeyWord1 = findViewById(R.id.keyword1);
        m_textKeyWord2 = findViewById(R.id.keyword2);
        m_textKeyWord3 = findViewById(R.id.keyword3);
        unReadFlag = findViewById(R.id.disc_notice);
        // The badge is bound to the notice text view, and badgeView.setBadgeNumber calls elsewhere
        // update that view.
        badgeView = new BadgeView(m_context);
        badgeView.bindTarget(m_tvNotice);

        // Pager and tabs are set up before the click listeners; initViewPager may also schedule a
        // delayed initTagPop.
        initViewPager();
        setListener();

        FloatingActionButton fa = (FloatingActionButton)findViewById(R.id.action_b);
        fa.setBackground(getResources().getDrawable(R.mipmap.home_consult));
        fa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DoubleUtils.isFastDoubleClick filters rapid repeat taps so that only one consult
                // sheet opens at a time.
                if (!DoubleUtils.isFastDoubleClick()) {
                    showConsultPop();
                }
            }
        });

    }

    /**
     * Builds a bottom sheet with two panels: ll_content offers the Q&A screen or a consult form,
     * and ll_consult_content holds the form. The form listeners read m_editPhone, seekBar and the
     * other fields assigned further down; this works because clicks only arrive after the method
     * has returned.
     */
    private void showConsultPop() {
        dialogConsult = new Dialog(this, R.style.ActionSheetDialogStyle);
        ConsultView = LayoutInflater.from(this).inflate(R.layout.feedback_layout,null);
        LinearLayout m_llContent = ConsultView.findViewById(R.id.ll_content);
        LinearLayout m_llConsultContent = ConsultView.findViewById(R.id.ll_consult_content);
        TextView m_tvToZnwd = ConsultView.findViewById(R.id.to_znwd);
        TextView m_tvToConsult = ConsultView.findViewById(R.id.to_consult);
        TextView m_tvDismiss = ConsultView.findViewById(R.id.dismiss);
        LinearLayout m_llUnLogin = ConsultView.findViewById(R.id.un_login);
        m_tvToZnwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DoubleUtils.isFastDoubleClick()) {
                    Intent in = new Intent();
                    in.setClass(m_context, IntelligentQAActivity.class);
                    jumpActivity(in);
                    dialogConsult.dismiss();
                }
            }
        });

        // Opening the form resets the inputs, the slider thumb, progress, offset and enabled
        // state, and the hint text, so a reopened form starts fresh even after an earlier
        // verification.
        m_tvToConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llContent.setVisibility(View.GONE);
                m_llConsultContent.setVisibility(View.VISIBLE);
                m_editPhone.setText("");
                m_editContent.setText("");
                m_editCode.setText("");
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
            }
        });

        m_tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConsult.dismiss();
            }
        });

        m_editPhone = ConsultView.findViewById(R.id.edit_phone);
        seekBar = ConsultView.findViewById(R.id.seekbar);
        m_tvText = ConsultView.findViewById(R.id.text);
        m_editCode = ConsultView.findViewById(R.id.edit_code);
        m_editContent = ConsultView.findViewById(R.id.edit_content);
        m_editContent.setHint("请输入您的咨询内容");
        TextView m_tvBack = ConsultView.findViewById(R.id.back);
        TextView m_tvSubmit = ConsultView.findViewById(R.id.submit);
        // Logged-out users see the un_login section for phone and code and a 5-line content box;
        // logged-in users get a 10-line box with no phone step.
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            m_llUnLogin.setVisibility(View.VISIBLE);
            m_editContent.setMinLines(5);
        } else {
            m_llUnLogin.setVisibility(View.GONE);
            m_editContent.setMinLines(10);
        }

        // Places the sheet at the bottom with full width, content height, 10 dp side padding and
        // 20 dp bottom padding, converted to pixels by CMTool.dip2px.
        Window window = dialogConsult.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        window.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(20));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        dialogConsult.setContentView(ConsultView);
        dialogConsult.show();

        // Called after seekBar and m_tvText are looked up, so the listener it installs has its
        // views.
        initSeekBar();

        m_tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llContent.setVisibility(View.VISIBLE);
                m_llConsultContent.setVisibility(View.GONE);
            }
        });

        // Checks in order: logged out needs a phone and then a code, and everyone needs content;
        // the first missing field shows a toast and stops the submit.
        m_tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (StringUtils.isEmpty(SetMgr.GetString("token", ""))
                        ) {
                    if ( StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                        CMTool.toast("请输入手机号");
                        return;
                    }
                    if (StringUtils.isEmpty(m_editCode.getText().toString().trim())){
                        CMTool.toast("请输入验证码");
                        return;
                    }
                }
                if (StringUtils.isEmpty(m_editContent.getText().toString().trim())){
                    CMTool.toast("请输入咨询内容");
                    return;
                }

                // Logged out, the code is first checked with getSessionCode, and the consult is
                // sent only on code 0; logged in, it is sent at once with empty phone and code.
                if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                    UtilHttpRequest.getIPolicyResource().getSessionCode(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode)).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 0) {
                                    submit(StringUtils.getEditText(m_editPhone),StringUtils.getEditText(m_editCode),StringUtils.getEditText(m_editContent));
                                } else {
                                    CMTool.toast(response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            CMTool.toast("网络请求异常，请稍后重试！");
                        }
                    });
                }else {
                    submit("","",StringUtils.getEditText(m_editContent));
                }
            }
        });
    }

    /**
     * Posts the consult as JSON with empty deptId and infoId and a fixed title. Without a token
     * clientAsk is used with no auth header; with one, clientAsk1 sends the Bearer token and a
     * success message pointing to the user's consult list.
     */
    private void submit(String phone,String mSg,String content) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("content",content);
            jo.put("deptId", ""); // 部门id
            jo.put("infoId", "");
            jo.put("title","我的政策咨询");
            jo.put("phone",phone);
            jo.put("msg",mSg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jo.toString());
        if  (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            UtilHttpRequest.getIResource().clientAsk(requestBody).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    // On any HTTP success the sheet is dismissed, whether the code is 0 or not; a
                    // non-zero code shows the body object cast to String. An unsuccessful HTTP
                    // status leaves the sheet open.
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_context,5);
                            builder.setTitle("提示");
                            builder.setMessage("您的咨询已提交成功");
                            builder.setPositiveButton("确定",null);
                            builder.create();
                            builder.show();
                        } else {
                            CMTool.toast((String) response.body().getObj());
                        }
                        dialogConsult.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    CMTool.toast("网络请求异常，请稍后重试！");
                    dialogConsult.dismiss();
                }
            });
        }else {
            UtilHttpRequest.getIResource().clientAsk1(requestBody,"Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_context,5);
                            builder.setTitle("提示");
                            builder.setMessage("您的咨询已提交成功，您可以在“我的-我的咨询”查看咨询回复情况");
                            builder.setPositiveButton("确定",null);
                            builder.create();
                            builder.show();
                        } else {
                            CMTool.toast((String) response.body().getObj());
                        }
                        dialogConsult.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    CMTool.toast("网络请求异常，请稍后重试！");
                    dialogConsult.dismiss();
                }
            });
        }
    }

    /**
     * Slide-to-verify: reaching the maximum with a valid mobile number locks the slider and
     * requests an SMS code; letting go short of the end snaps it back.
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("cyc", "onStopTrackingTouch: " + seekBar.getProgress());
                // onProgressChanged fires on every step, but only progress at or above the maximum
                // with a phone that passes CMTool.getIsMobile triggers the request.
                if (seekBar.getProgress() >= seekBar.getMax() && !StringUtils.isEmpty(StringUtils.getEditText(m_editPhone)) && CMTool.getIsMobile(StringUtils.getEditText(m_editPhone))) {
                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_ok));//设置滑块的图片
                    // The thumb is set 10 below the maximum offset and progress is pinned to the
                    // maximum, so the thumb sits at the right end with the success image.
                    seekBar.setThumbOffset(seekBar.getMax() - 10);
                    seekBar.setProgress(seekBar.getMax());
                    // Disabled so the code is requested only once. It is enabled again when
                    // sendMsg fails or returns a non-zero code, or when the form is reopened.
                    seekBar.setEnabled(false);
                    m_tvText.setVisibility(View.VISIBLE);
                    m_tvText.setText("验证通过");
                    getCode(StringUtils.getEditText(m_editPhone));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Released at the end with an empty or invalid phone, the slider resets and a
                // toast explains why; a valid phone has already been handled in onProgressChanged.
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));//设置滑块的图片
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        CMTool.toast("请输入手机号");
                    } else if (!CMTool.getIsMobile(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));//设置滑块的图片
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        CMTool.toast("请输入正确的手机号");
                    }
                } else {
                    // Released before the end, for example at 80 of a 100 maximum, progress goes
                    // back to 0.
                    seekBar.setProgress(0);
                }
            }
        });
    }

    /**
     * Requests the SMS code for the phone. On code 0 the slider stays locked with "验证通过"; on any
     * other code or a network failure the slider is reset and enabled again so the user can slide
     * once more.
     */
    private void getCode(String phone) {
        UtilHttpRequest.getIResource().sendMsg(phone)
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                m_tvText.setText("验证通过");
                                CMTool.toast("发送成功，验证码已发送至您的手机，请注意查收");
                            } else {
                                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));//设置滑块的图片
                                seekBar.setThumbOffset(0);
                                seekBar.setProgress(0);
                                seekBar.setEnabled(true);
                                m_tvText.setText("滑动发送验证码");
                                // The toast prefers the body object's text and falls back to msg
                                // when the object is null.
                                CMTool.toast(response.body().getObj() != null ? response.body().getObj().toString() : response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));//设置滑块的图片
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_tvText.setText("滑动发送验证码");
                        CMTool.toast("网络请求异常，请稍后重试！");
                    }
                });
    }

    /**
     * Titles and fragments are added in the same order, so the adapter pairs "企业政策" with the
     * enterprise fragment at index 0 and "个人政策" with the personal one at index 1.
     */
    private void initViewPager() {
        List<String> list = new ArrayList<>();
        tabLayout = findViewById(R.id.xTablayout);
        viewPager = findViewById(R.id.home_viewpager);
        viewPager.setNoScroll(true);
        list.add("企业政策");
        list.add("个人政策");
        fragments.add(new HomeEnterPriseFragment());
        fragments.add(new HomePersonalFragment());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(),fragments, list);
        viewPager.setAdapter(adapter);
        // With only two pages, an offscreen limit of 1 keeps both fragments alive while either is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // Selecting a tab posts a sticky refresh string for that page, sets Cmd.currentPage ("1"
        // for position 0, otherwise "2"), reloads the hot keywords for it and runs initTagPop 200
        // ms later.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    EventBus.getDefault().postSticky("HomeEnterPriseFragment刷新");
                    Cmd.currentPage = "1";
                } else {
                    EventBus.getDefault().postSticky("HomePersonalFragment刷新");
                    Cmd.currentPage = "2";
                }
                getHotKey();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initTagPop();
                    }
                },200);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Reselecting only resets Cmd.currentPage and reruns the delayed popup check; it sends
            // no refresh and reloads no keywords.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    Cmd.currentPage = "1";
                } else {
                    Cmd.currentPage = "2";
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initTagPop();
                    }
                },200);
            }

        });

        // Start page: a logged-in user of type "1" is moved to the personal page after 100 ms and
        // checked for the tag popup; other logged-in users get no popup from here; logged-out
        // users get the check after 500 ms on the current page.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(SetMgr.GetString(Cmd.USER_TYPE,""))) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(1);
                        Cmd.currentPage = "2";
                        initTagPop();
                    }
                },100);

            }
        }else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initTagPop();
                }
            },500);
        }
    }

    /**
     * Every view here goes to the same onClick; the method references on the keyword views behave
     * the same as passing this.
     */
    private void setListener() {
        m_tvNotice.setOnClickListener(this);
        m_right1Image.setOnClickListener(this);
        m_LlSearch.setOnClickListener(this);
        m_RlSearch.setOnClickListener(this);
        m_EditSearch.setOnClickListener(this);
        m_textKeyWord1.setOnClickListener(this::onClick);
        m_textKeyWord2.setOnClickListener(this::onClick);
        m_textKeyWord3.setOnClickListener(this::onClick);
    }

    /**
     * The search views open SearchLayoutActivityNew with up to three hot keywords and locationY; a
     * keyword view also sets "keyword" to its own entry (index 0, 1 or 2). The notice view
     * requires login.
     */
    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        switch (v.getId()) {
            case R.id.edit_search:
            case R.id.ll_search:
                // setTop runs before the fast-click check, so the app bar is expanded even when a
                // rapid repeat tap opens nothing.
                setTop();
                if (!DoubleUtils.isFastDoubleClick()) {
                    in.setClass(m_context, SearchLayoutActivityNew.class);
                    if (!StringUtils.isEmpty(listHotKey)) {
                        in.putExtra("hotkey1", hotKey(0));
                        in.putExtra("hotkey2", hotKey(1));
                        in.putExtra("hotkey3", hotKey(2));
                    }
                    in.putExtra("locationY", locationY);
                    jumpActivity(in);
                }
                break;
            case R.id.keyword1:
                setTop();
                in.setClass(m_context, SearchLayoutActivityNew.class);
                if (!StringUtils.isEmpty(listHotKey)) {
                    in.putExtra("hotkey1", hotKey(0));
                    in.putExtra("hotkey2", hotKey(1));
                    in.putExtra("hotkey3", hotKey(2));
                    in.putExtra("keyword", hotKey(0));
                }
                in.putExtra("locationY",locationY);
                jumpActivity(in);
                break;
            case R.id.keyword2:
                setTop();
                if (!DoubleUtils.isFastDoubleClick()) {
                    in.setClass(m_context, SearchLayoutActivityNew.class);
                    if (!StringUtils.isEmpty(listHotKey)) {
                        in.putExtra("hotkey1", hotKey(0));
                        in.putExtra("hotkey2", hotKey(1));
                        in.putExtra("hotkey3", hotKey(2));
                        in.putExtra("keyword", hotKey(1));
                    }
                    in.putExtra("locationY", locationY);
                    jumpActivity(in);
                }
                break;
            case R.id.keyword3:
                setTop();
                if (!DoubleUtils.isFastDoubleClick()) {
                    in.setClass(m_context, SearchLayoutActivityNew.class);
                    if (!StringUtils.isEmpty(listHotKey)) {
                        in.putExtra("hotkey1", hotKey(0));
                        in.putExtra("hotkey2", hotKey(1));
                        in.putExtra("hotkey3", hotKey(2));
                        in.putExtra("keyword", hotKey(2));
                    }
                    in.putExtra("locationY", locationY);
                    jumpActivity(in);
                }
                break;

            // When IsLogin returns false it has already started the login screen, so nothing else
            // happens here.
            case R.id.tv_notice:
                if (!DoubleUtils.isFastDoubleClick()) {
                    if (IsLogin()) {
                        in.setClass(m_context, NoticeListActivity.class);
                        jumpActivity(in);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each focus change records the search bar's screen y, stores it in SetMgr, and caps each
     * keyword view at a quarter of the window width; for a 1080 px window, a view 300 px wide is
     * reduced to 270.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2];
        m_RlSearch.getLocationOnScreen(location);
        locationY = location[1];
        SetMgr.PutInt("locationY", locationY);
        if (m_textKeyWord1.getWidth() >= CMTool.getWindowWidth() / 4)
            m_textKeyWord1.setWidth(CMTool.getWindowWidth() / 4);
        if (m_textKeyWord2.getWidth() >= CMTool.getWindowWidth() / 4)
            m_textKeyWord2.setWidth(CMTool.getWindowWidth() / 4);
        if (m_textKeyWord3.getWidth() >= CMTool.getWindowWidth() / 4)
            m_textKeyWord3.setWidth(CMTool.getWindowWidth() / 4);
    }

    /**
     * Expands the app bar and also sets the behavior's top/bottom offset to 0 when it is not
     * already 0, so the bar is at the top without waiting for the expand animation.
     */
    private void setTop() {
        m_Appbar.setExpanded(true);
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) m_Appbar.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
    }

    /**
     * The slide transition is set on the activity returned by getParent, the activity that embeds
     * this one, and not on this activity.
     */
    public void jumpActivity(Intent in) {
        startActivity(in);
        getParent().overridePendingTransition(
                R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Returns true when a token is stored; otherwise it starts LoginActivity for request code 1000
     * with mark "login" and returns false.
     */
    private boolean IsLogin() {
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent in = new Intent(m_context, LoginActivity.class);
            in.putExtra("mark", "login");
            startActivityForResult(in, 1000);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login started by IsLogin, "istab" is set and "展示开屏弹窗" is posted, so
        // onGetMessage picks the tab that fits the user type.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            SetMgr.PutBoolean("istab",true);
            EventBus.getDefault().postSticky("展示开屏弹窗");
        }
    }


    //获取statusbar的高度
    public int getStatusBarHeight(){
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // gives 0 height.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            return getResources().getDimensionPixelOffset(resourceId);
        }
        return 0;
    }

    /**
     * Opens SystemUpdateActivity with the notice content only when isDisplay is "1" and content is
     * not empty; request failures are ignored without a message.
     */
    private void getSysOperationNotice() {
        UtilHttpRequest.getIUserResource().getSysOperationNotice().enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {

                    if (response.body().getCode() == 0) {
                        SystemUpdateDto dto = (SystemUpdateDto)JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()),SystemUpdateDto.class);
                        if ("1".equals(dto.getIsDisplay())) {
                            if (!StringUtils.isEmpty(dto.getContent())) {
                                Intent in = new Intent(m_context, SystemUpdateActivity.class);
                                in.putExtra("content",dto.getContent());
                                jumpActivity(in);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * 提交用户授权结果
     */
    private void submitPrivacyGrantResult(boolean isAllow) {
        // MobSDK.init runs after the grant result is submitted, whether the submission succeeded
        // or failed.
        MobSDK.submitPolicyGrantResult(isAllow, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.d("OkHttp","隐私协议授权结果提交：成功");
                MobSDK.init(getApplicationContext());
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("OkHttp","隐私协议授权结果提交：失败");
                MobSDK.init(getApplicationContext());
            }
        });
    }

    /**
     * Runs on the main thread for every String posted on the default bus. "noticesys" is tested on
     * its own, so it shows the unread dot alongside any later branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String str) {

        Log.e("****message****", "*****" + str);
        if ("noticesys".equals(str)) {
            unReadFlag.setVisibility(View.VISIBLE);
        }
        if ("changeqytab".equals(str)) {
            tabLayout.getTabAt(0).select();
        } else if ("changegrtab".equals(str)) {
            tabLayout.getTabAt(1).select();
        }else if ("展示开屏弹窗".equals(str)) {
            if (SetMgr.GetBoolean("istab",false)) {
                if (!StringUtils.isEmpty(SetMgr.GetString("token",""))) {
                    if ("1".equals(SetMgr.GetString(Cmd.USER_TYPE,""))) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(1);
                                Cmd.currentPage = "2";
                                initTagPop();
                            }
                        },100);
                    }else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(0);
                                Cmd.currentPage = "1";
                                initTagPop();
                            }
                        },100);
                    }
                }else {
                    initTagPop();
                }
            }else {
                initTagPop();
            }

        }else if ("首页是否弹出评价弹窗".equals(str)) {
            isShowEvaluatePop();
        }
    }

    /**
     * Asks the server whether to show the policy evaluation screen; an object of "1" opens
     * PolicyEvaluateDialogActivity and clears "isinEva", so onRestart stops posting the evaluation
     * event.
     */
    private void isShowEvaluatePop() {
        UtilHttpRequest.getIUserResource().initPage("Bearer " + SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        if ("1".equals(response.body().getObj().toString())) {
                            Intent in = new Intent(m_context,PolicyEvaluateDialogActivity.class);
                            jumpActivity(in);
                            SetMgr.PutBoolean("isinEva",false);
                        }
                    } else if (response.body().getCode() == 401) {
                        Intent in = new Intent(m_context, MainActivity.class);
                        in.putExtra("closeType", 1);
                        startActivity(in);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the tag-choosing screen for the current page when Cmd.AlertIsPop allows it: it moves
     * the pager to match Cmd.currentPage and opens TransparentActivityUpgrade with "from" set to
     * the page key unless that page's tag was already chosen.
     */
    private void initTagPop() {
        if (!Cmd.AlertIsPop) {  // 不弹窗
            return;
        }
        tagPageIsShow = true;
        if ("1".equals(Cmd.currentPage)) {
            viewPager.setCurrentItem(0);
            if (StringUtils.isEmpty(SetMgr.GetString("token",""))) {   // 如果未登录，当前页面未选择过，弹窗切换标签
                if (!Cmd.QyTagIsSelected) {
                    Intent in = new Intent(m_context, TransparentActivityUpgrade.class);
                    in.putExtra("from","1");
                    jumpActivity(in);
                }
            }else {
                // Logged in, a stored KEEP_COMPANY of "1" suppresses the popup; a missing value
                // defaults to "0", so it shows when QyTagIsSelected is false.
                boolean iscz = "1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY,"0"));
                if (!iscz) {
                    if (!Cmd.QyTagIsSelected){  // 当前页面，不是刚选择过的
                        Intent in = new Intent(m_context, TransparentActivityUpgrade.class);
                        in.putExtra("from","1");
                        jumpActivity(in);
                    }
                }
            }
        }else {
            viewPager.setCurrentItem(1);
            if (StringUtils.isEmpty(SetMgr.GetString("token",""))) {   // 如果未登录，当前页面未选择过，弹窗切换标签
                if (!Cmd.GrTagIsSelected){   //当前页面，不是刚选择过的
                    Intent in = new Intent(m_context, TransparentActivityUpgrade.class);
                    in.putExtra("from","2");
                    jumpActivity(in);
                }
            }else {
                // Same rule for the personal page: with KEEP_USER "1" no popup opens; with the
                // default "0" and GrTagIsSelected false, the screen opens with from "2".
                boolean iscz = "1".equals(SetMgr.GetString(Cmd.KEEP_USER,"0"));
                if (!iscz) {
                    if (!Cmd.GrTagIsSelected){  // 当前页面，不是刚选择过的
                        Intent in = new Intent(m_context, TransparentActivityUpgrade.class);
                        in.putExtra("from","2");
                        jumpActivity(in);
                    }
                }
            }

        }
    }

    /**
     * 判断此App是否正在前台运行着
     */
    public  boolean isRunningForeground() {
        // Compares the top activity's class name with this app's package as a prefix; for example,
        // a top class of cn.bratator.activity.X under package cn.bratator gives true. onStop calls
        // it from a worker thread.
        String packageName = getPackageName(m_context);
        String topActivityClassName = getTopActivityName(this);
        System.out.println("packageName=" + packageName + ",topActivityClassName="+ topActivityClassName);
        if (packageName != null && topActivityClassName != null
                && topActivityClassName .startsWith(packageName)) {
            System.out.println("---> isRunningForeGround");
            return true;
        } else {
            System.out.println("---> isRunningBackGround");
            return false;
        }
    }
    /**
     * @param context
     * @return 栈顶activity名称
     */
    public  String getTopActivityName(Context context) {
        // Reads the first running task's top activity from ActivityManager.getRunningTasks(1);
        // when the list is null, the result stays null and isRunningForeground returns false.
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List < ActivityManager.RunningTaskInfo > runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            topActivityClassName = componentName.getClassName();
        }
        return topActivityClassName;
    }

    /**
     * @param Context
     * @return 当前运行app的包名
     */
    public String getPackageName(Context Context) {
        // Returns the package name of the Context passed in.
        String packageName = Context.getPackageName();
        return packageName;
    }
}
