/*
 * Runs the phone-number login screen. The user types a mobile number and the answer shown in a
 * captcha image loaded into a WebView, then drags a sliding bar to request an SMS code, then
 * submits the number and that code. A successful login stores the token and base id through
 * SetMgr, and a second request fetches the profile, whose fields are also stored before the
 * activity finishes, sets a result or opens another screen. A "login" event on RxBus starts a
 * second path that trades a saved token through callback, then runs getUserInfoNew and gotoHome.
 * The uuid field links each captcha image to the SMS request, and m_progressDialog is shared by
 * whichever request chain is running.
 */
package cn.bratator.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.bratator.MainActivity;
import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.AgreementActivity;
import cn.bratator.activity.mine.PersonalCenterActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.UserInfo;
import cn.bratator.utils.Base64Utils;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.HookCheckBox;
import cn.bratator.view.SlidingVerification;

import com.google.gson.Gson;
import com.hanweb.android.complat.utils.SPUtils;
import com.hanweb.android.complat.utils.ToastUtils;
import com.hanweb.android.utils.RxBus;
import com.hanweb.android.weexlib.HanwebWeex;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录
 */
public class LoginActivity extends RxAppCompatActivity{
    /**
     * Set to this in both onCreate and onResume; used as the Context for intents, color lookups
     * and the unified login call.
     */
    private LoginActivity						m_context;
    private MyApplication 				m_application;
    private ProgressDialog				m_progressDialog;
    /**
     * Filled from the "mark" extra in onResume; the value "login" makes a finished login return
     * RESULT_OK to the caller instead of going on to MainActivity. The empty default lets
     * m_szMark.equals run without a null check.
     */
    private String                      m_szMark = "";
    /**
     * From the "logbackin" extra; read only when m_szMark is not "login", where true opens
     * MainActivity before finishing and false just returns RESULT_OK.
     */
    private boolean						m_bLogBackIn = false;
    /**
     * Copied from the "result" extra in onResume when that extra is present.
     */
    private String                      m_szRequestCode = "";
    /**
     * Holds the "zhuce" extra and may be null, so it is only compared with
     * "zhuce".equals(iszhuce). When it matches, onCreate opens RegisterActivity at once, and
     * getUserInfo later opens PersonalCenterActivity for a "login" mark.
     */
    private String iszhuce ="";

    private EditText m_editextUsername;//手机号
    private EditText m_editextCode;//验证码
    private EditText m_editextImgCode;//图形验证码

    private TextView	                m_toRegister;//去注册
    private TextView                    m_textLogin;//登陆
    private TextView                    m_tvAgreement;//协议
    private TextView                    m_textUnifiedLogin;//统一登录
    private HookCheckBox m_hook;//同意
    /**
     * Mirrors the check box through its listener. Both the login button and the unified login link
     * refuse to go on while it is false.
     */
    private boolean  isHookCheck =false;

    private SlidingVerification seekBar;//滑动验证
    private TextView 				  m_TvText;

    private WebView wbImageCode;//图形验证码
    /**
     * deviceId of the captcha image now on screen. getCode sends this same value, so it must
     * change every time the image is reloaded for the typed answer to match what the server
     * issued.
     */
    private String uuid;

    @Override
    protected void onResume() {
        super.onResume();
        // Both policies only log, except that a leaked SQLite object kills the process because of
        // penaltyDeath.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyLog().penaltyDeath().build());


        // Extras are read again on every resume. m_szMark and m_szRequestCode keep their old value
        // when the extra is missing, while m_bLogBackIn falls back to false.
        if( getIntent().getStringExtra( "mark" ) != null ) {
            m_szMark = ( String ) getIntent().getStringExtra( "mark" );
        }
        m_bLogBackIn = getIntent().getBooleanExtra("logbackin", false);
        if( getIntent().getStringExtra( "result" ) != null ) {
            m_szRequestCode = ( String ) getIntent().getStringExtra( "result" );
        }
        m_application = ( MyApplication ) getApplication();
        m_context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_login_new);
        m_application = ( MyApplication ) getApplication();
        m_context = this;
        initView();
        // This runs after initView, so the captcha is already loading when RegisterActivity is
        // opened on top for a "zhuce" start.
        iszhuce = getIntent().getStringExtra( "zhuce" );
        if ("zhuce".equals(iszhuce)){
            startActivity( new Intent( m_context, RegisterActivity.class ));
        }
    }

    protected void initView(){
        seekBar = findViewById(R.id.seekbar);
        m_TvText = findViewById(R.id.text);
        m_toRegister = findViewById(R.id.toRegister);
        m_textUnifiedLogin = findViewById(R.id.unified_login);
        m_hook = findViewById(R.id.hook_cb);
        m_editextUsername = findViewById(R.id.edit_username);
        m_editextCode = findViewById( R.id.edit_code);
        m_editextImgCode = findViewById(R.id.edit_yzm);
        wbImageCode = findViewById(R.id.image_code);
        // The first captcha load happens here and sets uuid, so a value exists before the slider
        // can call getCode.
        initWebView();
        m_textLogin = findViewById(R.id.login);
        m_tvAgreement = findViewById( R.id.tv_agreement);
        //checkbox选中监听
        m_hook.setOnCheckChangeListener(new HookCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChange(boolean checked) {
                // Only local state changes here; the check is read later, when the user taps login
                // or unified login.
                isHookCheck = checked;
            }
        });
        //初始化滑动条
        initSeekBar();
        initAgreement();
        //去注册
        m_toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(new Intent(LoginActivity.this,RegisterActivity.class));
            }
        });
        //统一登录
        m_textUnifiedLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHookCheck){
                    CMTool.toast("请勾选登录即同意等相关内容");
                    return;
                }
                HanwebWeex.intnetLogin(m_context);
            }
        });
        //登录
        m_textLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
        // onTouch fires for every MotionEvent of a touch, such as down and up, and each one
        // reloads the image with a new uuid, so only the last image matches uuid. Returning false
        // leaves the event to the WebView.
        wbImageCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                uuid = String.valueOf(UUID.randomUUID());
                wbImageCode.loadUrl(Cmd.HttpUrl+"api-uaa/v1/validate/code?deviceId="+uuid+"&type=1");
                return false;
            }
        });
        /**
         * 订阅统一登录事件
         */
        RxBus.getInstace().toObservable("login").compose(bindToLifecycle()).subscribe(object -> {
            //获取用户BaseID
            getBaseId();
        });
    }

    /**
     * The two listeners work as a pair. onProgressChanged locks the bar and asks for an SMS code
     * once it reaches the end with valid input. onStopTrackingTouch puts it back when it is let go
     * short of the end, or at the end with bad input.
     */
    private void initSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("cyc", "onStopTrackingTouch: " + seekBar.getProgress());
                // All four must hold: bar at max, phone not empty, phone accepted by
                // CMTool.getIsMobile, captcha answer not empty. If any fails, nothing happens here
                // and onStopTrackingTouch resets the bar when it is let go.
                if (seekBar.getProgress() >= seekBar.getMax() && !StringUtils.isEmpty(StringUtils.getEditText(m_editextUsername ))
                        && !StringUtils.isEmpty(StringUtils.getEditText(m_editextImgCode))&& CMTool.getIsMobile(StringUtils.getEditText(m_editextUsername ))){
                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_ok));
                    seekBar.setThumbOffset(seekBar.getMax()-10);
                    seekBar.setProgress(seekBar.getMax());
                    // Disabling the bar stops a second drag from sending another SMS request; only
                    // the failure paths in getCode and Login enable it again.
                    seekBar.setEnabled(false);
                    m_TvText.setVisibility( View.VISIBLE);
                    m_TvText.setText("验证通过");
                    getCode();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Checks run in the same order as in onProgressChanged: empty phone, bad phone
                // format, empty captcha answer. Only the first failure is shown, and each one
                // returns the thumb, offset, progress and hint to their start state.
                if (seekBar.getProgress() >= seekBar.getMax()){
                    if (StringUtils.isEmpty(m_editextUsername.getText().toString().trim())){
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_TvText.setText("滑动发送验证码");
                        CMTool.toast("请输入手机号");
                        return;
                    }
                    if (!CMTool.getIsMobile(m_editextUsername.getText().toString().trim())){
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_TvText.setText("滑动发送验证码");
                        CMTool.toast("请输入正确的手机号");
                        return;
                    }
                    if (StringUtils.isEmpty(StringUtils.getEditText(m_editextImgCode))){
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_TvText.setText("滑动发送验证码");
                        CMTool.toast("请输入计算结果");
                        return;
                    }
                }else {
                    // Letting go short of the end snaps the bar back to zero, so a half drag never
                    // counts.
                    seekBar.setProgress(0);
                }
            }
        });
    }
    private void getCode() {
        // The body pairs the current uuid with the typed captcha answer and phone number, with
        // type "0". A JSON error is only printed, and whatever was already put is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId",uuid);
            jsonObject.put("mobile",StringUtils.getEditText(m_editextUsername ));
            jsonObject.put("validateCode",StringUtils.getEditText(m_editextImgCode));
            jsonObject.put("type","0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIUserResource().getSmsCode(requestBody).enqueue(new Callback<BaseObjectNew<String>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                if (response.isSuccessful()){
                    // Code 0 leaves the bar locked in its done state. Any other code returns it to
                    // the start and loads a new captcha under a fresh uuid, because the old answer
                    // is assumed spent. The toast shows obj when it is not null and msg otherwise.
                    if(response.body().getCode() == 0) {
                        CMTool.toast("发送成功，验证码已发送至您的手机，请注意查收");
                        m_TvText.setText("验证通过");
                    }else {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_TvText.setText("滑动发送验证码");
                        CMTool.toast(response.body().getObj() != null ? response.body().getObj() : response.body().getMsg());
                        uuid = String.valueOf(UUID.randomUUID());
                        wbImageCode.loadUrl(Cmd.HttpUrl+"api-uaa/v1/validate/code?deviceId="+uuid+"&type=1");

                    }
                } else {
                    // A non-2xx reply is passed to onFailure with a null Throwable. onFailure
                    // never reads t, so it takes the same reset and captcha reload path.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_TvText.setText("滑动发送验证码");
                uuid = String.valueOf(UUID.randomUUID());
                wbImageCode.loadUrl(Cmd.HttpUrl+"api-uaa/v1/validate/code?deviceId="+uuid+"&type=1");
            }
        });
    }
    private void Login(){
        // The checks run in order (phone, captcha answer, SMS code, agreement), and only the first
        // failure is shown as a toast.
        if (StringUtils.isEmpty(StringUtils.getEditText(m_editextUsername ))){
            CMTool.toast("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(StringUtils.getEditText(m_editextImgCode))){
            CMTool.toast("请输入图形验证码");
            return;
        }
        if (StringUtils.isEmpty(StringUtils.getEditText(m_editextCode))){
            CMTool.toast("请输入验证码");
            return;
        }
        if (!isHookCheck){
            CMTool.toast("请勾选登录即同意等相关内容");
            return;
        }
        // The button stays disabled until some callback, or the dialog's cancel button, enables it
        // again. Cancel only closes the dialog; the enqueued call is not stopped and its callback
        // still runs.
        m_textLogin.setEnabled( false );
        m_progressDialog = new ProgressDialog( this );
        m_progressDialog.setMessage( "登录中..." );
        m_progressDialog.setCancelable( false );
        m_progressDialog.setProgressStyle( 0 );
        m_progressDialog.setButton( "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_progressDialog.dismiss();
                m_textLogin.setEnabled( true );
            }
        } );
        m_progressDialog.show();
        // The client credential pair is Base64 encoded by Base64Utils and sent as a Basic
        // Authorization value with the phone, the SMS code and the grant type "mobile".
        String  code = Base64Utils.encode("app:CLIENT_SECRET_PLACEHOLDER");
        UtilHttpRequest.getIUserResource().login(StringUtils.getEditText(m_editextUsername ),StringUtils.getEditText(m_editextCode),"mobile","Basic "+code).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // On code 0 the token and base_id are stored first, because getUserInfo reads
                    // the token back from SetMgr for its Bearer header. When the profile is fetched,
                    // the dialog stays up until getUserInfo dismisses it. A String obj is shown as a
                    // message instead.
                    if(response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            if( obj instanceof String ) {
                                m_progressDialog.dismiss();
                                m_textLogin.setEnabled( true );
                                CMTool.toast(obj.toString() );
                            } else {
                                Gson gson = new Gson();
                                // obj has no fixed type, so it is written back to JSON with Gson
                                // and read again as UserInfo to reach the token and base id.
                                UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                                String token = userInfo.getAccess_token();
                                String base_id = userInfo.getBase_id();
                                SetMgr.PutString("token",token);
                                SetMgr.PutString(Cmd.BASE_ID,base_id);
                                //查询用户信息
                                if(!StringUtils.isEmpty(base_id)){
                                    getUserInfo(base_id);
                                } else {
                                    m_progressDialog.dismiss();
                                    m_textLogin.setEnabled( true );
                                }
                                // The application is marked logged in as soon as a token object
                                // arrives, whether or not base_id was present.
                                m_application.setM_bIsLogin(true);
                            }
                        } else {
                            m_progressDialog.dismiss();
                            m_textLogin.setEnabled( true );
                        }

                    }else {
                        // A rejected code also resets the slider and loads a new captcha, so the
                        // user must pass the captcha and request a fresh SMS code before trying
                        // again.
                        m_progressDialog.dismiss();
                        m_textLogin.setEnabled( true );
                        CMTool.toast(response.body().getMsg() );
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_TvText.setText("滑动发送验证码");
                        uuid = String.valueOf(UUID.randomUUID());
                        wbImageCode.loadUrl(Cmd.HttpUrl+"api-uaa/v1/validate/code?deviceId="+uuid+"&type=1");
                    }
                }else {
                    // A non-2xx login reply only restores the dialog and button; the slider and
                    // captcha stay as they are.
                    m_progressDialog.dismiss();
                    m_textLogin.setEnabled( true );
                }
            }
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                m_progressDialog.dismiss();
                m_textLogin.setEnabled( true );
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_TvText.setText("滑动发送验证码");
                uuid = String.valueOf(UUID.randomUUID());
                wbImageCode.loadUrl(Cmd.HttpUrl+"api-uaa/v1/validate/code?deviceId="+uuid+"&type=1");
            }
        });
    }

    /**
     * 加载webview
     */
    private void initWebView() {
        // JavaScript must be on for imgReset's javascript: URL to run in this page.
        wbImageCode.getSettings().setJavaScriptEnabled(true);
        wbImageCode.requestFocus();
        wbImageCode.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        /* 自适应图片大小 */
        wbImageCode.setWebViewClient(new MyWebViewClient());
        // A fresh uuid is made for the first image, and the request carries it as deviceId with
        // type=1.
        uuid = String.valueOf(UUID.randomUUID());
        if (uuid !=null){
            Log.d("imagecode", Cmd.HttpUrl+"validate/code?deviceId="+uuid);
            wbImageCode.loadUrl(Cmd.HttpUrl+"api-uaa/v1/validate/code?deviceId="+uuid+"&type=1");
        }

    }

    /**
     * Runs a script that sets each img in the page to 100% width and auto height, so the captcha
     * fits the WebView. It is called from onPageFinished after each load.
     */
    private void imgReset() {
        wbImageCode.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.width = '100%'; " +
                "img.style.height = 'auto'; " +
                "}" +
                "})()");
    }

    /**
     * Returning true after view.loadUrl keeps any link followed in the captcha page inside this
     * WebView.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still shown while a request is pending would otherwise outlive the activity's
        // window.
        if (m_progressDialog != null && m_progressDialog.isShowing()){
            m_progressDialog.dismiss();
        }
    }
    private void initAgreement() {
        // With app name "X", name1 is "《X用户协议》", seven characters. It starts after the five
        // characters of "登录即同意", so its spans cover [5, 12). name2 follows "和" in the same way.
        String name1 = "《"+getResources().getString(R.string.app_name)+"用户协议》";
        String name2 = "《"+getResources().getString(R.string.app_name)+"隐私政策》";
        String agree = "登录即同意"+name1+"和"+name2;
        SpannableString spSpecial = new SpannableString(agree);
        // Opens AgreementActivity with the user agreement URL. updateDrawState uses the paint's
        // link color and drops the underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.putExtra("weburl", Cmd.HttpAgreementUrl);
                intent.putExtra("title","用户协议");
                jumpActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // A clickable span and a color span are put on the same range. indexOf finds the first
        // match, which is right here because name1 and name2 differ.
        spSpecial.setSpan(clickableSpan,agree.indexOf(name1),agree.indexOf(name1)+name1.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSpecial.setSpan(new ForegroundColorSpan(ContextCompat.getColor(m_context, R.color.verfi_color_ok)),
                agree.indexOf(name1),agree.indexOf(name1)+name1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, AgreementActivity.class);
                intent.putExtra("weburl", Cmd.HttpPrivacyUrl);
                intent.putExtra("title","隐私政策");
                jumpActivity(intent);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        spSpecial.setSpan(clickableSpan2,agree.indexOf(name2),agree.indexOf(name2)+name2.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spSpecial.setSpan(new ForegroundColorSpan(ContextCompat.getColor(m_context,R.color.verfi_color_ok)),
                agree.indexOf(name2),agree.indexOf(name2)+name2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the titles
        // would not react.
        m_tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        m_tvAgreement.setText(spSpecial);
    }
    //注册
    public void register(View v) {
        Intent intent = new Intent( this, RegisterActivity.class );
        startActivityForResult( intent, 10 );
        overridePendingTransition( R.anim.in_from_right, R.anim.out_to_left );
    }
    /**
     * Uses the token that the login callback stored in SetMgr just before, sent as a Bearer value.
     * It closes the dialog shared with Login on any 2xx reply and, when it gets a profile object,
     * stores its fields and picks where to go.
     */
    private void getUserInfo(String baseId) {
        UtilHttpRequest.getIUserResource().getUserInfo(baseId,"Bearer "+SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()){
                    m_progressDialog.dismiss();
                    if(response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            // A String obj is a message from the server; it is shown, and the
                            // activity stays open.
                            if( obj instanceof String ) {
                                CMTool.toast(obj.toString() );
                            } else {
                                Gson gson = new Gson();
                                UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                                // Each profile field is stored under its own SetMgr key for other
                                // screens to read.
                                SetMgr.PutString(Cmd.USER_ID,userInfo.getUserid());
                                SetMgr.PutString(Cmd.COMPANY_ID,userInfo.getCompanyId());
                                SetMgr.PutString("company_name",userInfo.getCompanyName());
                                SetMgr.PutString(Cmd.KEEP_COMPANY,userInfo.getCompanyEditStatus());
                                SetMgr.PutString(Cmd.KEEP_USER,userInfo.getUserEditStatus());
                                SetMgr.PutString(Cmd.USER_TYPE,userInfo.getUserType());
                                SetMgr.PutString("user_name",userInfo.getUserName());
                                SetMgr.PutString("avatarurl",userInfo.getAvatarUrl());
                                SetMgr.PutString("user_phone",userInfo.getPhone());
                                SetMgr.PutString("city",userInfo.getCity());
                                SetMgr.PutString("policyQrCodeUrl", userInfo.getPolicyQrCodeUrl());
                                // Routing: mark "login" with "zhuce" opens PersonalCenterActivity;
                                // mark "login" without it returns RESULT_OK with a left-to-right
                                // slide; otherwise logbackin opens MainActivity, or RESULT_OK is
                                // returned. All four then finish.
                                if (m_szMark.equals("login")) {
                                    if ("zhuce".equals(iszhuce)){
                                        Intent intent = new Intent();
                                        intent.setClass(m_context,PersonalCenterActivity.class);
                                        startActivity(intent);
                                    }else {
                                        Intent i = new Intent();
                                        setResult(Activity.RESULT_OK, i);
                                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                    }
                                } else {
                                    if (m_bLogBackIn) {
                                        startActivity(new Intent(m_context, MainActivity.class ));
                                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    } else {
                                        Intent i = new Intent();
                                        setResult(Activity.RESULT_OK, i);
                                    }
                                }
                                finish();
                            }
                        }

                    }else {
                        m_progressDialog.dismiss();
                        m_textLogin.setEnabled( true );
                        CMTool.toast(response.body().getMsg());
                    }
                } else {
                    ToastUtils.showShort("获取用户信息失败！！");
                    m_progressDialog.dismiss();
                    m_textLogin.setEnabled( true );
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                ToastUtils.showShort("获取用户信息失败！！");
                m_progressDialog.dismiss();
                m_textLogin.setEnabled( true );
            }
        });
    }
    /**
     * Entry for the unified login path. It shows the same dialog as Login, then reads the saved
     * "userinfo" JSON and trades its token and usertype through callback for this app's token and
     * base id. When nothing is saved, it returns without sending a request.
     */
    private void getBaseId() {
        m_progressDialog = new ProgressDialog( this );
        m_progressDialog.setMessage( "登录中..." );
        m_progressDialog.setCancelable( false );
        m_progressDialog.setProgressStyle( 0 );
        m_progressDialog.setButton( "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_progressDialog.dismiss();
                m_textLogin.setEnabled( true );
            }
        } );
        m_progressDialog.show();
        String userinfo =  SPUtils.init().getString("userinfo", "");
        if (com.hanweb.android.complat.utils.StringUtils.isEmpty(userinfo)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String token = jsonObject.optString("token","");
            // usertype falls back to 1 when the saved JSON has no such key.
            int usertype = jsonObject.optInt("usertype",1);
            UtilHttpRequest.getIUserResource().callback(token,String.valueOf(usertype)).enqueue(new Callback<BaseObjectNew<Object>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                    if (response.isSuccessful()){
                        if(response.body().getCode() == 0) {
                            Gson gson = new Gson();
                            // Same Gson round trip as in Login; the token must be stored before
                            // getUserInfoNew, which reads it back for its Bearer value.
                            UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                            String token = userInfo.getAccess_token();
                            String base_id = userInfo.getBase_id();
                            SetMgr.PutString("token",token);
                            SetMgr.PutString(Cmd.BASE_ID,base_id);
                            //查询用户信息
                            if(!StringUtils.isEmpty(base_id)){
                                getUserInfoNew(base_id);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                    ToastUtils.showShort("登录失败");
                    m_progressDialog.dismiss();
                    m_textLogin.setEnabled( true );
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Repeats getUserInfo's request and storage but always ends through gotoHome, which has no
     * "zhuce" branch and also posts a refresh event.
     */
    private void getUserInfoNew(String baseId) {
        UtilHttpRequest.getIUserResource().getUserInfo(baseId,"Bearer "+SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, retrofit2.Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()){
                    m_progressDialog.dismiss();
                    if(response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if (obj != null) {
                            if( obj instanceof String ) {
                                CMTool.toast(obj.toString() );
                            } else {
                                Gson gson = new Gson();
                                UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                                SetMgr.PutString(Cmd.USER_ID,userInfo.getUserid());
                                SetMgr.PutString(Cmd.COMPANY_ID,userInfo.getCompanyId());
                                SetMgr.PutString("company_name",userInfo.getCompanyName());
                                SetMgr.PutString(Cmd.KEEP_COMPANY,userInfo.getCompanyEditStatus());
                                SetMgr.PutString(Cmd.KEEP_USER,userInfo.getUserEditStatus());
                                SetMgr.PutString(Cmd.USER_TYPE,userInfo.getUserType());
                                SetMgr.PutString("user_name",userInfo.getUserName());
                                SetMgr.PutString("avatarurl",userInfo.getAvatarUrl());
                                SetMgr.PutString("user_phone",userInfo.getPhone());
                                SetMgr.PutString("city",userInfo.getCity());
                                SetMgr.PutString("policyQrCodeUrl", userInfo.getPolicyQrCodeUrl());
                                gotoHome();
                            }
                        }

                    }else {
                        m_progressDialog.dismiss();
                        m_textLogin.setEnabled( true );
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                ToastUtils.showShort("获取用户信息失败！！");
                m_progressDialog.dismiss();
                m_textLogin.setEnabled( true );
            }
        });
    }

    private void gotoHome(){
        // Subscribers to this String event on the default EventBus are told to refresh the
        // personal center before this screen closes.
        EventBus.getDefault().post("个人中心刷新");
        Log.d("logbackIn",""+m_bLogBackIn);
        // Same routing as getUserInfo without the register case: mark "login" returns RESULT_OK;
        // otherwise logbackin decides between opening MainActivity and returning RESULT_OK; finish
        // runs in every case.
        if (m_szMark.equals( "login" )) {
            Intent i = new Intent();
            setResult(Activity.RESULT_OK, i);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            if (m_bLogBackIn) {
                startActivity(new Intent(m_context, MainActivity.class ));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                Intent i = new Intent();
                setResult(Activity.RESULT_OK, i);
            }
        }
        finish();
    }
    /**
     * Shared by the register link and both agreement spans, so they all open with the same
     * right-to-left slide.
     */
    public void jumpActivity(Intent intent){
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }
}
