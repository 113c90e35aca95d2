/*
 * Provides a base activity that wraps each subclass screen in a shared layout with a white status
 * bar, a title bar, and loading and error placeholders. onCreate sets R.layout.base_activity and
 * builds the title and the subclass's main layout through initBaseView. It then calls
 * initVariables, initViews and loadData in that order, so subclasses can use the m_ view fields
 * from initVariables onward. Title bar taps go through one listener to overridable action_ hooks,
 * while init, updateSuccessView and updateErrorView switch between the loading, content and error
 * states. For its lifetime the activity is also registered with EventBus and the activity
 * collector, reports pause and resume to the statistics SDKs, cancels collected Retrofit calls on
 * destroy, and pins the font scale to 1.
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
 * 白色状态栏、带标题栏的Activity基类
 * 
 */
public abstract class BaseWithWhiteBarActivity extends FragmentActivity {
	/**
	 * Retrofit calls registered through addRequrst and cancelled in onDestroy; getM_listRequest
	 * creates it lazily, so it stays null if no request was ever added.
	 */
	private List<Call> m_listRequest;
	public LayoutInflater m_inflater; // 载入器
	public LinearLayout m_layoutActivity;
	public LinearLayout m_layoutTitle; // 标题布局
	public LinearLayout m_layoutMain;
	private MyApplication m_app;

	public View m_viewPromptLoading; // 提示加载布局
	public View m_viewPromptLoadingError;
	public View m_viewTitle; // 标题视图
	public View m_viewMain; // 主视图

	private RelativeLayout m_layoutIdTop;
	public TextView m_textBack;
	public TextView m_textTitle;
	public TextView m_textSubtitle;
	public TextView m_textRight1;
	public TextView m_textRight2;

	public ImageView m_right1Image;
	public ImageView m_right2Image;
	private TextView m_textEmptyTip;

	// =====================================================================================================================
	// 方法接口
	// =====================================================================================================================

	protected abstract void loadData();

	protected abstract void initVariables();

	protected abstract void initViews(Bundle savedInstanceState);

	/**
	 * Empty hooks for the title bar buttons, meant to be overridden for the buttons a subclass
	 * shows; myOnClickListener calls them by view id.
	 */
	public void action_Right1(View view) {
	}

	public void action_Right1Image(View view) {
	}

	public void action_Right2(View view) {
	}

	public void action_Right2Image(View view) {
	}

	/**
	 * Called when the empty tip view is tapped; by default nothing happens.
	 */
	public void action_LoadAgain() {
	}

	/**
	 * Layout resource inflated as the main content inside view_main; if inflation throws,
	 * initBaseView starts this package's launch intent and finishes this activity.
	 */
	public abstract int getMainLayout();

	private List<Call> getM_listRequest() {
		if (m_listRequest == null) {
			m_listRequest = new ArrayList<Call>();
		}
		return m_listRequest;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the EventBus register at the end of onCreate; every call
		// still held in the list is cancelled, and a null or empty list is skipped.
		super.onDestroy();
		ActivityCollectorUtil.removeActivity(this);
		// 注销EventBus
		EventBus.getDefault().unregister(this);
		if (m_listRequest != null && m_listRequest.size() > 0) {
			for (Call call : m_listRequest) {
				call.cancel();
			}
		}
	}

	@Override
	protected void onResume() {
		// 百度统计
		super.onResume();
		// Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so StatService hears about resumes only in
		// non-debuggable builds, and also when the check throws; MobclickAgent is notified in
		// every build.
		ApplicationInfo appInfo = getApplicationInfo();
		try {
			if ((appInfo.flags & 2) == 0) {
				StatService.onResume(this);
			}
		} catch (Exception ex) {
			StatService.onResume(this);
		}

		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 百度统计
		ApplicationInfo appInfo = getApplicationInfo();
		// Uses the same debuggable check as onResume, so StatService gets matching pause and
		// resume calls.
		try {
			if ((appInfo.flags & 2) == 0) {
				StatService.onPause(this);
			}
		} catch (Exception ex) {
			StatService.onPause(this);
		}

		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//将该Activity加入到集合
		ActivityCollectorUtil.addActivity(this);
		//状态栏着色为白色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Tinting is applied only from KitKat on; older versions keep the default status bar.
			SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
			systemBarTintManager.setStatusBarTintEnabled(true);
			systemBarTintManager.setStatusBarTintResource(R.color.white);
		}

		// The cast requires the manifest application class to be MyApplication; if not logged in,
		// loginApp is called and creation carries on after it returns.
		m_app = (MyApplication) this.getApplication();

		// 防止未登录状态，操作APP
		if (!m_app.IsLogin()) {
			m_app.loginApp();
		}

		// 隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.base_activity);

		// Order matters: initBaseView runs first so the subclass hooks find the title, main
		// container and prompt views already set, and loadData runs last, once views exist.
		initBaseView();
		initVariables();
		initViews(savedInstanceState);
		loadData();
		// 注册EventBus
		EventBus.getDefault().register(this);

		// The StatService key, session timeout, exception capture, first-log delay and send
		// strategy are set only in non-debuggable builds, or whenever the flag check throws.
		ApplicationInfo appInfo = getApplicationInfo();
		try {
			if ((appInfo.flags & 2) == 0) {// 如果是release版本则执行这里的代码
				StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY"); // 百度统计

				StatService.setSessionTimeOut(30); // 应用处于后台30秒内再回到应用，不调用StatService.onResume(this)方式，该次启动将不作为一次新的启动
				StatService.setOn(this, 1);// 开启异常捕捉功能
				StatService.setLogSenderDelayed(10); // 启动多少秒后才发送第一条日志
				StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
			}
		} catch (Exception ex) {
			StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY"); // 百度统计

			StatService.setSessionTimeOut(30); // 应用处于后台30秒内再回到应用，不调用StatService.onResume(this)方式，该次启动将不作为一次新的启动
			StatService.setOn(this, 1);// 开启异常捕捉功能
			StatService.setLogSenderDelayed(10); // 启动多少秒后才发送第一条日志
			StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		}

	}

	// =====================================================================================================================
	// 内部方法
	// =====================================================================================================================

	private void initBaseView() {
		// Views inflated with a null parent ignore their XML root layout params, which is why the
		// main view gets explicit MATCH_PARENT params when it is added.
		m_inflater = getLayoutInflater();
		m_layoutActivity = (LinearLayout) findViewById(R.id.activity_base);
		m_layoutTitle = (LinearLayout) findViewById(R.id.view_title);
		m_layoutMain = (LinearLayout) findViewById(R.id.view_main);
		m_viewPromptLoading = findViewById(R.id.prompt_loading);
		m_viewPromptLoadingError = findViewById(R.id.prompt_loading_error);
		m_viewTitle = m_inflater.inflate(R.layout.base_header_title, null);
		try {
			// When getMainLayout gives an unusable resource, the launch intent is started with
			// CLEAR_TOP and finish is called, but execution still continues through the rest of
			// this method.
			m_viewMain = m_inflater.inflate(getMainLayout(), null);
		} catch (Exception e) {
			// 主布局加载失败时重新启动应用
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		m_layoutTitle.addView(m_viewTitle);// 将title布局加入到标题容器
		try {
			// Wrapped in try so that a null or failed main view still lets the title setup below
			// run.
			m_layoutMain.addView(m_viewMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));// 将mainview加入到主容器
		} catch (Exception e) {
		}

		// 初始化title
		m_layoutIdTop = (RelativeLayout) findViewById(R.id.id_top);
		m_textBack = (TextView) findViewById(R.id.m_back);
		m_textTitle = (TextView) findViewById(R.id.m_title);
		m_textSubtitle = (TextView) findViewById(R.id.m_subtitle);
		m_textRight1 = (TextView) findViewById(R.id.m_right1);
		m_textRight2 = (TextView) findViewById(R.id.m_right2);

		m_right1Image = (ImageView) findViewById(R.id.m_right1_image);
		m_right2Image = (ImageView) findViewById(R.id.m_right2_image);

		// All five title views and the empty tip share one listener that dispatches on the view
		// id.
		m_textBack.setOnClickListener(myOnClickListener);
		m_textRight1.setOnClickListener(myOnClickListener);
		m_textRight2.setOnClickListener(myOnClickListener);
		m_right1Image.setOnClickListener(myOnClickListener);
		m_right2Image.setOnClickListener(myOnClickListener);

		m_textEmptyTip = (TextView) findViewById(R.id.m_empty_tip);
		m_textEmptyTip.setOnClickListener(myOnClickListener);

		// 初始化主要界面
		init();
	}

	/**
	 * Starting state: content hidden (INVISIBLE keeps its layout space), loading prompt shown,
	 * error prompt hidden; subclasses switch to updateSuccessView or updateErrorView once their
	 * data arrives.
	 */
	public void init() {
		m_layoutMain.setVisibility(View.INVISIBLE);
		m_viewPromptLoading.setVisibility(View.VISIBLE);
		m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
	}

	/**
	 * Unchecked cast to the caller's target type: a view of another type throws ClassCastException
	 * at the caller's assignment, and an unknown id gives null.
	 */
	public <T extends View> T getViewById(int id) {
		return (T) findViewById(id);
	}

	protected <T extends View> T getViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	public void updateErrorView() {
		m_layoutMain.setVisibility(View.INVISIBLE);
		m_viewPromptLoading.setVisibility(View.INVISIBLE);
		m_viewPromptLoadingError.setVisibility(View.VISIBLE);
	}

	public void updateSuccessView() {
		m_layoutMain.setVisibility(View.VISIBLE);
		m_viewPromptLoading.setVisibility(View.INVISIBLE);
		m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
	}

	public void setHiddenTitleView() {
		m_layoutTitle.setVisibility(View.GONE);
	}

	public void setShowTitleView() {
		m_layoutTitle.setVisibility(View.VISIBLE);
	}

	public void setEmpty_tip(String text) {
		m_textEmptyTip.setText(text);
	}

	public void setTitle(String text) {
		m_textTitle.setText(text);
	}

	/**
	 * Null or empty text leaves the subtitle untouched, so a subtitle shown earlier stays visible
	 * with its old text.
	 */
	public void setSubtitle(String text) {
		if (text != null && text.length() > 0) {
			m_textSubtitle.setVisibility(View.VISIBLE);
			m_textSubtitle.setText(text);
		}
	}

	/**
	 * Uses GONE rather than INVISIBLE, so hidden buttons give up their space in the title bar.
	 */
	public void setShowRight1(boolean isShow) {
		if (isShow) {
			m_textRight1.setVisibility(View.VISIBLE);
		} else {
			m_textRight1.setVisibility(View.GONE);
		}
	}

	public void setShowRight2(boolean isShow) {
		if (isShow) {
			m_textRight2.setVisibility(View.VISIBLE);
		} else {
			m_textRight2.setVisibility(View.GONE);
		}
	}

	public void setShowBack(boolean isShow) {
		if (isShow) {
			m_textBack.setVisibility(View.VISIBLE);
		} else {
			m_textBack.setVisibility(View.GONE);
		}
	}

	/**
	 * Changes only the enabled state; visibility is left as it is.
	 */
	public void setEnabledRight1(boolean isShow) {
		m_textRight1.setEnabled(isShow);
	}

	public void setShowRight1Image(boolean isShow) {
		if (isShow) {
			m_right1Image.setVisibility(View.VISIBLE);
		} else {
			m_right1Image.setVisibility(View.GONE);
		}
	}

	public void setShowRight2Image(boolean isShow) {
		if (isShow) {
			m_right2Image.setVisibility(View.VISIBLE);
		} else {
			m_right2Image.setVisibility(View.GONE);
		}
	}

	/**
	 * Single exit path shared by the title back button and the hardware back key; override it to
	 * intercept leaving the screen.
	 */
	public void onBtnCancel() {
		finish();

	}

	/**
	 * Being an instance field, it is set before onCreate runs, so it is non-null when initBaseView
	 * attaches it; ids without a case are ignored.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.m_back:
				back(view);
				break;
			case R.id.m_right1:
				action_Right1(view);
				break;
			case R.id.m_right2:
				action_Right2(view);
				break;
			case R.id.m_right1_image:
				action_Right1Image(view);
				break;
			case R.id.m_right2_image:
				action_Right2Image(view);
				break;
			case R.id.m_empty_tip:
				action_LoadAgain();
				break;
			default:
				break;
			}
		}
	};

	public void back(View view) {
		onBtnCancel();
	}

	public void setTvRight1(String sContent) {
		m_textRight1.setText(sContent);
	}


	public void setResourceRight1(int iResource) {
		// The text is cleared so that only the background resource shows.
		m_textRight1.setText("");
		m_textRight1.setBackgroundResource(iResource);
	}

	public void setRight1TvDrawableRight(String sContent, int iResource) {
		m_textRight1.setText(sContent);
		// setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
		// size first; the padding of 5 is in pixels.
		Drawable drawable = getResources().getDrawable(iResource);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		m_textRight1.setCompoundDrawables(null, null, drawable, null);
		m_textRight1.setCompoundDrawablePadding(5);
	}
	public void setRight2TvDrawableRight(String sContent, int iResource) {
		m_textRight2.setText(sContent);
		Drawable drawable = getResources().getDrawable(iResource);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		m_textRight2.setCompoundDrawables(null, null, drawable, null);
		m_textRight2.setCompoundDrawablePadding(5);
	}

	public void setResourceRight1Image(int iResource) {
		m_right1Image.setImageResource(iResource);
	}

	public void setResourceRight2Image(int iResource) {
		m_right2Image.setImageResource(iResource);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key press goes through onBtnCancel and is consumed, so the default back
		// handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBtnCancel();// 按下的如果是返回键则关闭页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// =====================================================================================================================
	// 继承方法
	// =====================================================================================================================
	public void toast(String sContent) {
		CMTool.toast(sContent);
	}

	/**
	 * Calls are only ever added, never removed, so finished calls stay in the list until onDestroy
	 * cancels them all.
	 */
	public void addRequrst(Call request) {
		getM_listRequest().add(request);
	}

	/**
	 * 启动新页面（向右滑进页面）
	 * 
	 * @param intent
	 */
	public void jumpActivity(Intent intent) {
		// The enter and exit animations replace the default transition, so the new page slides in
		// from the right.
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 启动返回值的新页面（右滑进入页面）
	 * @param intent
	 * @param requestCode
     */
	public void jumpActivity(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void finish() {
		// Every finish, including those from onBtnCancel and the exit event, slides this page out
		// to the right.
		super.finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right); // 向右滑出页面
	}

	/**
	 * 接收事件 退出应用
	 */
	@Subscribe
	public void onEventMainThread(String e) {
		// Any String posted to the default EventBus reaches every live instance; null or empty
		// strings are ignored, and only the exact text 退出应用 finishes the page.
		if (!StringUtils.isEmpty(e)) {
			if (e.equals("退出应用")) {
				finish();
			}
		}
	}


	/***
	 * 设置字号不影响
	 */
	@Override
	public Resources getResources() {
		// Any font scale other than 1 (for example 1.3 from the system font setting) is reset to
		// 1 here, so sp-sized text renders as at scale 1; this runs on every getResources
		// call, but only updates the configuration when the scale has drifted.
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1) {
			// Edits a copy of the configuration, then pushes it into res with updateConfiguration
			// so later reads see scale 1.
			config = new Configuration(config);
			config.fontScale = 1;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
		return res;
	}

}
