/*
 * Shows a web page inside a WebView, adds login parameters to its address when a token is stored,
 * and lets the page hand back a login result through a JavaScript bridge. initVariables builds
 * m_szWebUrl from the intent. loadData configures the WebView, installs the bridge and both
 * clients, then calls loadWeb, which wipes WebView storage and cookies when no token is stored and
 * then loads the page. Page file inputs go through MyChromeWebClient, which keeps the page's
 * callback in uploadMessage or uploadMessageAboveL and shows an action sheet; onActivityResult
 * later answers that callback with the picked image files. The bridge's sendInfo stores the token
 * and base id in SetMgr, and getUserInfoNew then fetches the user's profile and stores it there
 * too.
 */
package cn.bratator.activity.homePage;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.bratator.R;
import cn.bratator.common.base.BaseActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.UserInfo;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.imageutil.PictureImageEngine;
import cn.bratator.view.banner.util.LogUtils;

import com.google.gson.Gson;
import com.guoqi.actionsheet.ActionSheet;
import com.hanweb.android.complat.utils.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeWebDetailActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected {

    private WebView m_webView;
    /**
     * Start address taken from the intent, with token, baseId and userId appended when a token is
     * stored; it is also the reference host for the bridge check and the page reloaded on resume.
     */
    private String m_szWebUrl;
    /**
     * Title from the intent, replaced by each document title the WebView reports.
     */
    private String m_szTitle;
    // 当前打开的页面地址，桥接口只认与起始页同一主机的页面
    private volatile String m_szPageUrl;

    /**
     * False until the first onResume, so the reload in onResume skips the resume that directly
     * follows creation.
     */
    private boolean m_bResume;
    /**
     * From the showShare extra, default true; decides whether onPageFinished shows the right-hand
     * image.
     */
    private boolean m_bShowShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_webView = findViewById(R.id.webView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the start page only on later resumes and only when the launching intent asked
        // for it with resumeUpdate; the first resume just sets m_bResume.
        if (getIntent().getBooleanExtra("resumeUpdate", false) && m_bResume) {
            m_webView.loadUrl(m_szWebUrl);
        } else {
            m_bResume = true;
        }

    }

    @Override
    protected void initVariables() {
        // With a stored token, the intent's weburl is expected to already carry a query string,
        // because the extra parameters are joined with '&': for an address X it becomes
        // X&token=T&baseId=B&userId=U, using the values stored in SetMgr.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            String xx = getIntent().getStringExtra("weburl");
            Log.d("哈哈哈哈", xx);
            String url = String.format("%s&token=%s&baseId=%s&userId=%s", xx, SetMgr.GetString("token", ""), SetMgr.GetString(Cmd.BASE_ID, ""), SetMgr.GetString(Cmd.USER_ID, ""));
            m_szWebUrl = url;
        } else {
            // Without a token the address is used exactly as given.
            m_szWebUrl = getIntent().getStringExtra("weburl");
            Log.d("哈哈哈", String.valueOf(m_szWebUrl));
        }

        m_szTitle = getIntent().getStringExtra("title");
        m_bShowShare = getIntent().getBooleanExtra("showShare", true);
        // A missing or empty title becomes the empty string, so later code never sees null here.
        if (m_szTitle == null || m_szTitle.length() == 0) {
            m_szTitle = "";
        }

        // An empty address leaves nothing to load, so the screen shows an error toast and closes.
        if (StringUtils.isEmpty(m_szWebUrl)) {
            toast("系统异常，请稍候重试！");
            finish();
        }
    }

    @Override
    protected void loadData() {
        //缓存路径
        String cacheDirPath = CMTool.WEB_DIR;
        m_webView.getSettings().setDomStorageEnabled(true);
        //设置缓存大小
        m_webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        //设置缓存路径
        m_webView.getSettings().setAppCachePath(cacheDirPath);
        m_webView.getSettings().setAllowFileAccess(true);

        //开启缓存
        m_webView.getSettings().setAppCacheEnabled(true);
        //禁止明文密码
        m_webView.getSettings().setSavePassword(false);
        //禁止保存表单
        m_webView.getSettings().setSaveFormData(false);
        //开启 DOM 存储
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
        m_webView.getSettings().setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
        m_webView.getSettings().setAllowFileAccess(true);    // 是否可访问本地文件，默认值 true
        m_webView.getSettings().setBuiltInZoomControls(true); //设置显示缩放按钮
        m_webView.getSettings().setSupportZoom(true); //支持缩放
        m_webView.getSettings().setDisplayZoomControls(false); //隐藏原生的缩放控件
        m_webView.getSettings().setJavaScriptEnabled(true);  // 是否允许执行JS，默认为false。设置true时，会提醒可能造成XSS漏洞
        // Exposes WebInterface to page scripts as the global object send, so a page calls
        // send.sendInfo(json); only methods marked @JavascriptInterface are reachable from
        // scripts.
        m_webView.addJavascriptInterface(new WebInterface(), "send");

        m_webView.getSettings().setUseWideViewPort(true);   //支持html的viewport属性
        m_webView.getSettings().setLoadWithOverviewMode(true);  //使WebView以概览模式加载页面，即，缩放页面，使页面适合WebView的宽度，一般用于加载包含viewport的HTML页面
        // Both clients are set before loadWeb so the first page's start, finish and title events
        // are already handled.
        m_webView.setWebViewClient(new MyWebViewClient());
        m_webView.setWebChromeClient(new MyChromeWebClient());

        loadWeb();

    }

    /**
     * Single-Uri callback from the openFileChooser paths; held until onActivityResult or the
     * sheet's option 300 answers it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri-array callback from onShowFileChooser; WebView expects it to be answered once, with null
     * when nothing is picked.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Request code shared by the gallery and camera pickers and checked in onActivityResult.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker answers any pending callback with null and clears it, which also
        // makes the request-code branch below return early.
        if (resultCode == RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // The picker library reads its selected items back out of the result intent.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
            try {
                // Single-file path: only the first item is used, preferring the compressed copy
                // when one was made, and the callback is answered only if that file exists.
                if (uploadMessage != null) {
                    String sourcePath = "";
                    if (selectList.get(0).isCompressed()) {
                        LogUtils.e("getCompressPath） =" + selectList.get(0).getCompressPath());
                        sourcePath = selectList.get(0).getCompressPath();
                    } else {
                        sourcePath = selectList.get(0).getPath();
                    }
                    if (!new File(sourcePath).exists()) {
                        LogUtils.e("sourcePath empty or not exists.");
                        return;
                    }
                    Uri uri = Uri.fromFile(new File(sourcePath));
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                } else if (uploadMessageAboveL != null) {
                    // Array path: each selected item becomes a file Uri in selection order,
                    // compressed copy first when present; the gallery here allows one image and
                    // the camera returns one, so the array normally holds one entry.
                    Uri[] uris = new Uri[selectList.size()];

                    for (int i = 0; i < selectList.size(); i++) {
                        String sourcePath = "";
                        if (selectList.get(i).isCompressed()) {
                            LogUtils.e("getCompressPath） =" + selectList.get(i).getCompressPath());
                            sourcePath = selectList.get(i).getCompressPath();
                        } else {
                            sourcePath = selectList.get(i).getPath();
                        }

                        Uri uri = Uri.fromFile(new File(sourcePath));
                        uris[i] = uri;
                    }
                    // An empty selection leaves the callback pending instead of answering it.
                    if (uris.length > 0) {
                        uploadMessageAboveL.onReceiveValue(uris);
                        uploadMessageAboveL = null;
                    } else {
                        LogUtils.e("sourcePath empty or not exists.");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    private void loadWeb() {
        // With no stored token, the WebView's databases, history, cache, form data, cookies and
        // web storage are wiped first, so the page starts without any session left by an earlier
        // login.
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Log.d("哈哈哈哈哈", "loadWeb: ");
            Context contxet = getApplicationContext();
            contxet.deleteDatabase("webview.db");
            contxet.deleteDatabase("webviewCache.db");
            m_webView.clearHistory();
            m_webView.clearCache(true);
            m_webView.clearFormData();

            clearCookies(contxet);
            WebStorage.getInstance().deleteAllData();
            Log.d("哈哈哈", "loadWeb: 清除完成");
        }
        Log.d("哈哈哈", "loadWeb: 开始加载");
        m_webView.setVisibility(View.VISIBLE);
        m_webView.loadUrl(m_szWebUrl);
    }

    /**
     * Tracks page titles and routes page file inputs to the action sheet; it passes itself as the
     * sheet's listener, so the user's choice arrives in its onClick.
     */
    public class MyChromeWebClient extends WebChromeClient implements ActionSheet.OnActionSheetSelected {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The document title replaces the intent's title in both the field and the screen
            // header.
            m_szTitle = title;
            setTitle(title);
        }

        /**
         * These openFileChooser overloads override nothing; they match the method names older
         * WebView versions look up by signature, so their parameter lists must stay as they are.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            ActionSheet.showSheet(HomeWebDetailActivity.this, this, null);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uploadMessage = uploadMsg;
            ActionSheet.showSheet(HomeWebDetailActivity.this, this, null);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            uploadMessage = uploadMsg;
            ActionSheet.showSheet(HomeWebDetailActivity.this, this, null);

        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            // Returning true tells WebView the app owns filePathCallback; it is answered later
            // from onActivityResult or from option 300.
            uploadMessageAboveL = filePathCallback;
            ActionSheet.showSheet(HomeWebDetailActivity.this, this, null);
            return true;
        }


        @Override
        public void onClick(int which) {
            // Option 100 opens the gallery for exactly one image, 200 opens the camera, and both
            // report back through onActivityResult with FILE_CHOOSER_RESULT_CODE; 300 answers any
            // pending callback with null.
            switch (which) {
                case 100:
                    PictureSelector.create(HomeWebDetailActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(new PictureImageEngine())
                            .maxSelectNum(1)// 最大图片选择数量 int
                            .minSelectNum(1)// 最小选择数量 int
                            .imageSpanCount(4)// 每行显示个数 int
                            .selectionMode(2)// 选择模式
                            .forResult(FILE_CHOOSER_RESULT_CODE);//结果回调onActivityResult code
                    break;

                case 200:
                    PictureSelector.create(HomeWebDetailActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(new PictureImageEngine())
                            .forResult(FILE_CHOOSER_RESULT_CODE);//结果回调onActivityResult code
                    break;
                case 300:
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                    break;
            }
        }
    }


    public class WebInterface {
        @JavascriptInterface
        public boolean sendInfo(String result) throws JSONException {
            // Bridge calls arrive from whatever page is loaded, so it acts only after a page has
            // started and only while that page's host equals the start address's host; otherwise
            // it returns false and stores nothing.
            if (m_szPageUrl == null || !TextUtils.equals(Uri.parse(m_szWebUrl).getHost(), Uri.parse(m_szPageUrl).getHost())) {
                return false;
            }
            // Expects {"data":{"token":...,"baseId":...}}; bad JSON or a missing key throws
            // JSONException before anything is stored.
            JSONObject jsonData = new JSONObject(result);
            JSONObject data = jsonData.getJSONObject("data");
            String token = data.getString("token");
            String tempId = data.getString("baseId");
            // The token is stored before getUserInfoNew runs because the request builds its Bearer
            // header from the value in SetMgr.
            SetMgr.PutString("token", token);
            SetMgr.PutString(Cmd.BASE_ID, tempId);
            String uniqueId = SetMgr.GetString(Cmd.BASE_ID, "");
            Log.d("哈哈哈 存储的tempid", uniqueId);
            //获取用户信息
            getUserInfoNew(tempId);
            if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
                Log.d("哈哈哈", "未登录");
            }
            return true;
        }
    }

    /**
     * Fetches the profile for baseId with the stored token and copies its fields into SetMgr;
     * responses with a non-2xx status are dropped without any message.
     */
    private void getUserInfoNew(String baseId) {
        Log.d("哈哈哈哈", "获取用户信息");
        Call<BaseObjectNew<Object>> userInfoNew = UtilHttpRequest.getIUserResource().getUserInfo(baseId, "Bearer " + SetMgr.GetString("token", ""));
        userInfoNew.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        // A code of 0 can still carry a plain string in obj, which is shown as a
                        // toast rather than parsed.
                        Object obj = response.body().getObj();
                        if (null != obj) {
                            if (obj instanceof String) {
                                toast(obj.toString());
                            } else {
                                Log.d("哈哈哈", "获取用户信息成功");
                                Gson gson = new Gson();
                                // obj arrives in Gson's generic map form, so it is written back to
                                // JSON and read again as UserInfo.
                                UserInfo fromJson = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                                SetMgr.PutString(Cmd.USER_ID, fromJson.getUserid());
                                SetMgr.PutString(Cmd.COMPANY_ID, fromJson.getCompanyId());
                                SetMgr.PutString("company_name", fromJson.getCompanyName());
                                SetMgr.PutString(Cmd.KEEP_COMPANY, fromJson.getCompanyEditStatus());
                                SetMgr.PutString(Cmd.KEEP_USER, fromJson.getUserEditStatus());
                                SetMgr.PutString(Cmd.USER_TYPE, fromJson.getUserType());
                                SetMgr.PutString("user_name", fromJson.getUserName());
                                SetMgr.PutString("avatarurl", fromJson.getAvatarUrl());
                                SetMgr.PutString("user_phone", fromJson.getPhone());
                                SetMgr.PutString("city", fromJson.getCity());
                                SetMgr.PutString("policyQrCodeUrl", fromJson.getPolicyQrCodeUrl());
                            }
                        }
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                ToastUtils.showShort("获取用户信息失败！！");
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("哈哈哈嘿嘿", url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps the address that WebInterface.sendInfo compares against the start address's
            // host.
            m_szPageUrl = url;
        }

        //网页加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateSuccessView();
            if (m_bShowShare)
                setShowRight1Image(true);
        }
    }

    @Override
    public void back(View v) {
        finish();
    }

    /**
     * The only sheets shown here use MyChromeWebClient as listener, so no choice reaches this
     * method.
     */
    @Override
    public void onClick(int which) {

    }

    @Override
    public void onBtnCancel() {
        // Walks back through the WebView's history first and only closes the screen, with a
        // left-to-right slide, when there is no earlier page.
        if (m_webView.canGoBack()) {
            m_webView.goBack();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_home_web_detail;
    }


    /**
     * Clears all WebView cookies: below API 22 (LOLLIPOP_MR1) through CookieSyncManager, whose
     * sync writes the removal out; from 22 on, removeAllCookies without a callback followed by
     * flush to persist it.
     */
    public static void clearCookies(Context context) {
        Log.d("哈哈哈", "clearCookies: 清除缓存");
        // 低版本系统通过 CookieSyncManager 清除
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("哈哈哈", "Using clearCookies code for API <" + android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        } else {
            Log.d("哈哈哈", "Using clearCookies code for API >=" + android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
    }


}
