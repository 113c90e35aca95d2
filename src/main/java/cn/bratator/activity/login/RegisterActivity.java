/*
 * Registers a user by mobile number in three steps. The user reads a picture code shown in a
 * WebView, slides a verification seek bar to request an SMS code, then submits that SMS code to
 * create the account. The uuid field links the picture code to the SMS request, so reloading the
 * picture with a new id changes what getCode sends. Typing in the phone or SMS field unlocks the
 * seek bar, and a failed SMS request resets it for another try. A "login" event on RxBus leads to
 * gotoHome, which opens MainActivity and closes this screen; the other button hands off to
 * HanwebWeex.intnetLogin.
 */
package cn.bratator.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cn.bratator.MainActivity;
import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.VerifiSeekBar;

import com.hanweb.android.utils.RxBus;
import com.hanweb.android.weexlib.HanwebWeex;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends RxAppCompatActivity {

    private TextView m_TvText, m_TvLogin, m_textRegister, m_textUnifiedRegister;
    private RegisterActivity m_context;
    private EditText m_editextUsername, m_editextCode, m_editextImgCode;
    private MyApplication m_application;
    /**
     * Filled from the "mark" extra in onResume when present; otherwise it keeps its previous
     * value, empty at first.
     */
    private String m_szMark = "";
    private WebView wbImageCode;
    /**
     * Read from the "logbackin" extra on each resume, defaulting to false.
     */
    private boolean m_bLogBackIn = false;
    /**
     * Filled from the "result" extra in onResume when present.
     */
    private String m_szRequestCode = "";
    /**
     * Device id the picture code was generated for; getCode sends it as deviceId, so it must be
     * the id of the picture currently shown.
     */
    private String uuid;
    private ProgressDialog m_progressDialog;
    private VerifiSeekBar seekBar;

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume. The thread policy logs disk and network access on the main
        // thread; the VM policy logs leaked SQLite objects and then kills the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
        // Extras are read again on each resume, so an extra that is absent leaves the earlier
        // value in place.
        m_application = (MyApplication) getApplication();
        if (getIntent().getStringExtra("mark") != null) {
            m_szMark = getIntent().getStringExtra("mark");
        }
        m_bLogBackIn = getIntent().getBooleanExtra("logbackin", false);

        if (getIntent().getStringExtra("result") != null) {
            m_szRequestCode = getIntent().getStringExtra("result");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        m_application = (MyApplication) getApplication();
        m_context = this;
        initView();
    }

    protected void initView() {
        seekBar = findViewById(R.id.seekbar);
        // The seek bar starts locked and is unlocked by any edit to the phone or SMS field.
        seekBar.setTouch(false);
        m_TvText = findViewById(R.id.text);
        m_TvLogin = findViewById(R.id.toLogin);
        m_editextUsername = findViewById(R.id.edit_username);
        m_editextCode = findViewById(R.id.edit_code);
        m_editextImgCode = findViewById(R.id.edit_yzm);
        wbImageCode = findViewById(R.id.image_code);
        initWebView();
        m_textRegister = findViewById(R.id.register);
        m_textUnifiedRegister = findViewById(R.id.unified_register);
        m_editextUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seekBar.setTouch(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        m_editextCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                seekBar.setTouch(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On a full slide, shows m_TvText and locks the bar before requesting the SMS code, so it
        // cannot be slid again while that request is pending.
        seekBar.setOnSeekbarCompleListenner(new VerifiSeekBar.OnSeekbarCompleListenner() {
            @Override
            public void comple() {
                m_TvText.setVisibility(View.VISIBLE);
                seekBar.setTouch(false);
                getCode();
            }

            @Override
            public void uncomple() {
                m_TvText.setVisibility(View.GONE);
            }
        });
        m_TvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen with a slide-out animation.
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
            }
        });
        m_textRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Register();

            }
        });
        wbImageCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Runs for every touch event, so each one loads a new picture under a fresh id;
                // returning false lets the WebView handle the touch as usual.
                uuid = String.valueOf(UUID.randomUUID());
                wbImageCode.loadUrl(Cmd.HttpUrl + "api-uaa/v1/validate/code" +
                        "?deviceId=" + uuid);
                return false;
            }
        });

        m_textUnifiedRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HanwebWeex.intnetLogin(RegisterActivity.this);
            }
        });
        // bindToLifecycle disposes this subscription along with the activity, so a "login" event
        // never reaches a destroyed screen.
        RxBus.getInstace().toObservable("login").compose(bindToLifecycle()).subscribe(rxEventMsg -> {
            gotoHome();
        });
    }

    private void getCode() {
        // Body fields: deviceId ties the request to the shown picture, validateCode is the typed
        // picture code, and type "1" marks a registration. A JSON failure is only logged, and the
        // request is still sent.
        JSONObject object = new JSONObject();
        try {
            object.put("deviceId", uuid);
            object.put("mobile", StringUtils.getEditText(m_editextUsername));
            object.put("validateCode", StringUtils.getEditText(m_editextImgCode));//图片验证码
            object.put("type", "1");//发送类型：注册

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse(
                "application/json;charset=utf-8"), object.toString());
        //发送手机验证码
        UtilHttpRequest.getIUserResource().getSmsCode(body).enqueue(new Callback<BaseObjectNew<String>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                // Code 0 means the SMS was sent. Any other code shows the message carried in obj,
                // and an HTTP error or network failure shows a fixed text. Each failure path
                // returns the bar to progress 0 and unlocks it so the user can slide again.
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        CMTool.toast("发送成功，验证码已发送至您的手机，请注意查收");
                    } else {
                        CMTool.toast(response.body().getObj());
                        seekBar.setNewdown(true);
                        seekBar.setProgress(0);
                        seekBar.setTouch(true);
                    }
                } else {
                    CMTool.toast("发送失败，请重试");
                    seekBar.setNewdown(true);
                    seekBar.setProgress(0);
                    seekBar.setTouch(true);
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                CMTool.toast("发送失败，请检查网络后重试");
                seekBar.setNewdown(true);
                seekBar.setProgress(0);
                seekBar.setTouch(true);
            }
        });
    }

    private void Register() {
        // Checks phone, picture code and SMS code in that order and stops at the first empty one.
        // The picture code is required here even though only the SMS code goes into the request.
        if (StringUtils.isEmpty(StringUtils.getEditText(m_editextUsername))) {
            CMTool.toast("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(StringUtils.getEditText(m_editextImgCode))) {
            CMTool.toast("请输入图片验证码");
            return;
        }
        if (StringUtils.isEmpty(StringUtils.getEditText(m_editextCode))) {
            CMTool.toast("请输入验证码");
            return;
        }
        JSONObject object = new JSONObject();
        // 登录只用短信验证码，账户密码每次注册随机生成，不用客户端里写死的固定值
        String password = UUID.randomUUID().toString().replace("-", "");
        try {
            object.put("company", "");
            object.put("mobile", StringUtils.getEditText(m_editextUsername));
            object.put("password", password);
            object.put("repassword", password);
            object.put("validateCode", StringUtils.getEditText(m_editextCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse(
                "application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIUserResource().register(body).enqueue(
                new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call,
                                           Response<BaseObjectNew<Object>> response) {
                        // Code 0 closes the screen; a non-zero code shows the server's msg.
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                CMTool.toast("注册成功");
                                finish();
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        CMTool.toast("注册失败，请检查网络后重试");
                    }
                });
    }

    /**
     * WebViewClient 处理跳转等操作
     *
     */
    public class MyWebViewClient extends WebViewClient {
        /**
         * Keeps links inside the WebView and rescales the picture after each page load.
         */
        @Override
        /*
         * 此处表示在当前WebView中打开链接 return false：系统处理 return true：WebVIew处理
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            imgReset();// 修改图片大小
        }
    }

    /**
     * 初始化WebView
     *
     */
    private void initWebView() {
        // JavaScript must be on because imgReset works by loading a javascript: URL.
        wbImageCode.getSettings().setJavaScriptEnabled(true);
        wbImageCode.requestFocus();
        wbImageCode.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wbImageCode.setWebViewClient(new MyWebViewClient());
        // The first device id is made here, so a picture code is shown as soon as the screen
        // opens.
        uuid = String.valueOf(UUID.randomUUID());
        if (uuid != null) {
            Log.d("imagecode", Cmd.HttpUrl + "validate/code" + "?deviceId=" + uuid);
            wbImageCode.loadUrl(Cmd.HttpUrl + "api-uaa/v1/validate/code" +
                    "?deviceId=" + uuid);
        }
    }

    private void imgReset() {
        // Sets every img to 100% width and auto height, so the picture code fills the WebView's
        // width.
        wbImageCode
                .loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++) {var img = objs[i];  img.style.width = \'100%\'; img.style.height = \'auto\'; }})()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog from gotoHome is dismissed here, so it does not outlive the window it was
        // shown in.
        if (m_progressDialog != null && m_progressDialog.isShowing()) {
            m_progressDialog.dismiss();
        }
    }

    private void gotoHome() {
        // The dialog cannot be dismissed by back or an outside tap, only by its "取消" button.
        // MainActivity gets "register" as a marker extra, and finish then triggers onDestroy,
        // which dismisses the dialog.
        m_progressDialog = new ProgressDialog(this);
        m_progressDialog.setMessage("登录中...");
        m_progressDialog.setCancelable(false);
        m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_progressDialog.dismiss();
            }
        });
        m_progressDialog.show();
        Intent intent = new Intent();
        intent.setClass(m_context, MainActivity.class);
        intent.putExtra("register","register");
        startActivity(intent);
        finish();
    }
}
