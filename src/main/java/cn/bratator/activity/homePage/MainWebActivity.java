/*
 * Hosts a WebView that loads the URL passed in the "weburl" extra, takes the page's own title as
 * the screen title, and can show a share button once loading finishes. The activity is exposed to
 * page scripts as "mobile": jumpController opens a nested instance with request code 10 and
 * remembers its URL, and onBack posts this page's URL on EventBus and closes the page. An instance
 * whose m_szJumbUrl matches a posted string returns result 10 and finishes, and an instance that
 * gets result 10 for request 10 reloads its URL. Back first walks the web history before it closes
 * the screen.
 */
package cn.bratator.activity.homePage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bratator.R;
import cn.bratator.common.base.BaseActivity;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: 主界面，WebView
 */

public class MainWebActivity extends BaseActivity {
    private String m_szWebUrl;
    private String m_szTitle;
    private boolean m_bShowShare;
    private WebView m_webView;
    private String m_szJumbUrl;
    /**
     * Set on the first onResume, so a reload on resume happens only when returning to an existing
     * screen, not on first display.
     */
    private boolean m_bResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_we_chat_web;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The intent title is only a placeholder; onReceivedTitle replaces it once the page
        // reports its own title.
        setTitle(m_szTitle);

        m_webView = findViewById(R.id.webView);

        // The share icon is set here but shown only after a page finishes loading and m_bShowShare
        // is true.
        setResourceRight1Image(R.mipmap.icon_share);
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean bUpdate = getIntent().getBooleanExtra("resumeUpdate",false);
        if (bUpdate && m_bResume)
        {
            m_webView.loadUrl(m_szWebUrl);
        } else {
            m_bResume = true;
        }
    }

    @Override
    public void action_Right1Image(View v) {

        InitMenuPopWindow();
    }

    @Override
    protected void initVariables() {
        m_szWebUrl = getIntent().getStringExtra("weburl");
        m_szTitle = getIntent().getStringExtra("title");
        // Defaults to true; nested pages opened through jumpController pass false.
        m_bShowShare = getIntent().getBooleanExtra("showShare",true);
        if(m_szTitle == null || m_szTitle.length()==0)
            m_szTitle="";

        if(StringUtils.isEmpty(m_szWebUrl))
        {
            toast("系统异常，请稍候重试！");
            finish();
        }

        Log.d("OkHttp", "initVariables: --->"+m_szWebUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void loadData() {
        String cacheDirPath = CMTool.WEB_DIR;

        m_webView.getSettings().setJavaScriptEnabled(true);

        m_webView.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 8 MiB (1024 * 1024 * 8 bytes) and stored under
        // CMTool.WEB_DIR.
        m_webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        m_webView.getSettings().setAppCachePath(cacheDirPath);
        m_webView.getSettings().setAllowFileAccess(true);
        m_webView.getSettings().setAppCacheEnabled(true);
        m_webView.getSettings().setSavePassword(false);
        m_webView.getSettings().setSaveFormData(false);
        m_webView.getSettings().setBuiltInZoomControls(true);
        m_webView.getSettings().setSupportZoom(true);
        m_webView.getSettings().setDisplayZoomControls(false);

        m_webView.addJavascriptInterface(this, "mobile");   //把原生方法暴露给网页

        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);

        m_webView.setWebViewClient(new WebViewClient() {  //页面跳转仍在当前WebView中加载，不经其他浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true tells the WebView
                // the navigation has been handled.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                updateSuccessView();
                if (m_bShowShare)
                    setShowRight1Image(true);
            }
        });


        WebChromeClient m_webClient = new WebChromeClient() {
            //获得网页的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The title is stored so that the share action uses the page's title instead of
                // the intent's.
                m_szTitle = title;
                setTitle(title);
            }
        };

        m_webView.setWebChromeClient(m_webClient);

        loadWeb();
    }

    @Override
    public void action_LoadAgain() {
        loadWeb();
    }

    private void loadWeb() {

        m_webView.setVisibility(View.VISIBLE);
        m_webView.loadUrl(m_szWebUrl);
    }

    //点击左上角back按钮，触发事件
    @Override
    public void back(View view) {
        finish();
    }

    //点击手机上的back按钮触发事件，返回到网页的上一页
    @Override
    public void onBtnCancel() {
        // The back key moves through the WebView's history first and closes the activity only when
        // no earlier page remains.
        if (m_webView.canGoBack())
        {
            m_webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    private void InitMenuPopWindow() {
        // The share passes the current title as both title and text, together with the top-level
        // URL, not the URL of any page navigated to inside the WebView.
        CMTool.showShare(m_szTitle,m_szWebUrl,m_szTitle,false,null,null,null,"","","");
    }

    @Override
    @Subscribe
    public void onEventMainThread(String s) {
        if(s.equals(m_szJumbUrl))
        {
            setResult(10, getIntent());
            finish();
        }
    }

    //javascript调用安卓的方法     参数为String，且必须添加@JavascriptInterface注解，否则在api17以上版本中无效
    @JavascriptInterface
    public void jumpController(final String url) {

        // Script calls do not arrive on the UI thread, so the navigation is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainWebActivity.this,MainWebActivity.class);
                // The target URL is remembered so that a later EventBus string equal to it can be
                // matched in onEventMainThread.
                MainWebActivity.this.m_szJumbUrl = url;
                intent.putExtra("weburl",url);
                intent.putExtra("showShare",false);
                // Request code 10 is the value onActivityResult checks before reloading.
                jumpActivity(intent,10);
            }
        });
    }

    @JavascriptInterface
    public void onBack(final String url) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string posted is this page's own m_szWebUrl, which equals the m_szJumbUrl of
                // the page that opened it.
                EventBus.getDefault().post(MainWebActivity.this.m_szWebUrl);
                MainWebActivity.this.finish();
            }
        });
    }

    @JavascriptInterface
    public void jumpSignInController(final String url,final String type) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child returning result 10 for request 10 makes this page reload its starting URL.
        if(requestCode == 10 && resultCode == 10)
        {
            m_webView.loadUrl(m_szWebUrl);
        }
    }

}
