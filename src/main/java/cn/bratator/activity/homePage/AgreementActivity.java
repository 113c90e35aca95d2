/*
 * Shows a web page whose URL and first title arrive as intent extras, after checking that the URL
 * answers. initVariables reads the extras and closes the screen when the URL is empty; initViews
 * binds the WebView and prepares a hidden share icon; loadData configures the WebView and calls
 * loadWeb. loadWeb gets the HTTP status off the main thread and loads the page only on "200";
 * otherwise it shows the error view, whose retry runs loadWeb again. Titles reported by the page
 * replace the screen title, and sharing uses that title.
 */
package cn.bratator.activity.homePage;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import cn.bratator.R;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;

public class AgreementActivity extends BaseWithWhiteBarActivity1 {

	private WebView m_webView;
	private PopupWindow m_popupMore;
	private String m_szWebUrl;
	private String m_szTitle;
	private boolean m_showShare;

	@Override
	protected void initVariables() {
		m_szWebUrl = getIntent().getStringExtra("weburl");
		m_szTitle = getIntent().getStringExtra("title");
		m_showShare = getIntent().getBooleanExtra("showShare", false);
		// A missing title becomes an empty string, so setTitle and sharing never receive null.
		if(m_szTitle == null || m_szTitle.length() == 0) {
			m_szTitle = "";
		}
		// Without a URL there is nothing to show, so the screen shows a toast and closes.
		if(StringUtils.isEmpty(m_szWebUrl)) {
			toast("系统异常，请稍候重试！");
			finish();
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitle(m_szTitle);
		CMTool.StatusBarLightMode(this);

		m_webView = (WebView)findViewById(R.id.webView);
		setShowRight1Image(false);
		// The share icon is set now but stays hidden until a page finishes loading and showShare
		// was requested.
		setResourceRight1Image(R.mipmap.icon_share_gray);
	}

	@Override
	protected void loadData() {
		String szCacheDir = CMTool.WEB_DIR;
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setDomStorageEnabled(true);
		m_webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		m_webView.getSettings().setAppCachePath(szCacheDir);
		m_webView.getSettings().setAllowFileAccess(false);
		m_webView.getSettings().setAllowFileAccessFromFileURLs(false);
		m_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		m_webView.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE sends every load to the network even though the app cache is enabled
		// above.
		m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		m_webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each followed link inside this
				// WebView instead of passing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateSuccessView();
				if(m_showShare) {
					setShowRight1Image(true);
				} else {
					setShowRight1Image(false);
				}
			}
		});

		WebChromeClient wvcc = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Storing the page title means the share menu later uses the page's own title
				// rather than the one from the intent.
				m_szTitle = title;
				setTitle(m_szTitle);
			}
		};
		m_webView.setWebChromeClient(wvcc);

		loadWeb();
	}

	@Override
	public int getMainLayout() {
		return R.layout.activity_agreement;
	}

	@Override
	public void action_Right1Image(View view) {
		InitMenuPopWindow();
	}

	@Override
	public void action_LoadAgain() {
		loadWeb();
	}

	private void loadWeb() {
		AsyncTask<String, Integer, String> task = new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				Log.d("AgreementActivity111111", params.toString());
				// The status is turned into a string so onPostExecute can compare it with "200";
				// any other result leads to the error view.
				String status=""+CMTool.getRespStatus(m_szWebUrl);
				return status;

			}

			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				if(!"200".equals(s)) {
					m_webView.setVisibility(View.GONE);
					updateErrorView();
				}else{
					m_webView.setVisibility(View.VISIBLE);
					m_webView.loadUrl(m_szWebUrl);
				}
			}
		};

		task.execute();
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onBtnCancel() {
		// 判断webview是否可以返回
		if (m_webView.canGoBack()) {
			// 可以返回
			m_webView.goBack();
		}else {
			// 不能返回，直接退出页面
			finish();
			// The slide-out animation plays only when the screen actually closes, not when going
			// back in page history.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	/**
	 * 更多按钮
	 */
	private void InitMenuPopWindow() {
		// Shares the current title and URL; the other arguments are passed as null, false or empty
		// strings.
		CMTool.showShare(m_szTitle, m_szWebUrl, m_szTitle, false, null, null, null, "", "", "");
	}

}
