/*
 * Runs the login and registration flows end to end against TestBackend. These cover SMS login with
 * a captcha answered by the backend, the order of checks on the login form, the agreement pages,
 * SMS registration, unified login and register through its dialog, and the forced logout that
 * follows an expired token. Every test starts from the MainActivity built in start() and reaches
 * later screens through the intents earlier screens started. Screens are built with open(), so
 * close() can tear all of them down in order. The readCaptcha, sendSms and submit helpers are
 * static and package-visible.
 */
package cn.bratator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.bratator.activity.homePage.AgreementActivity;
import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.login.RegisterActivity;
import cn.bratator.activity.mine.NoticeListActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, unified login and register, register by SMS, the agreement pages, forced logout. */
@RunWith(AppTestRunner.class)
public class LoginTest {
    static {
        // Reading SERVER initialises TestBackend as this class loads.
        TestBackend.SERVER.port();
    }

    /**
     * Kept so later steps can hand intents to the running main screen through newIntent.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    /**
     * Every controller opened in a test, main included, in the order it was opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Opens a screen with the intent its caller sent; it is closed after the test (RxBus is static). */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen can
        // take taps at once.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void close() {
        for (ActivityController<?> screen : screens) {
            // Each screen is paused, stopped and destroyed in the order it was opened, main first.
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void start() {
        // The flag is cleared before MainActivity is built, so its launch starts past the
        // first-boot state.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(mainController);
        main = mainController.get();
    }

    /** The login screen as the match tab opens it for a guest (mark=login). */
    private LoginActivity openLogin() {
        // The shadow clock moves a second ahead before the tap, keeping it apart in time from any
        // earlier tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.layout_policy_match).performClick();
        // For a guest, the match tab starts LoginActivity. started() returns that intent, and the
        // screen is built from it.
        return open(LoginActivity.class, TestBackend.started(main, LoginActivity.class));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Shows the captcha image the screen's WebView loads, as the WebView would, and reads it. */
    static String readCaptcha(Activity screen) throws IOException {
        // Robolectric's WebView loads nothing, so the URL it was given is fetched here directly.
        String url = shadowOf((WebView) screen.findViewById(R.id.image_code)).getLastLoadedUrl();
        HttpURLConnection image = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("image/png", image.getContentType());
        image.getInputStream().close();
        // The answer is looked up by the deviceId that the app put into the same URL.
        return TestBackend.SERVER.captchaAnswer(Uri.parse(url).getQueryParameter("deviceId"));
    }

    /** Phone and captcha, then the slider to its end: the backend texts the phone a code. */
    static String sendSms(LoginActivity login, String phone) throws IOException {
        type(login, R.id.edit_username, phone);
        type(login, R.id.edit_yzm, readCaptcha(login));
        SeekBar slider = login.findViewById(R.id.seekbar);
        // Moving the slider to its maximum makes the screen ask for the SMS. The backend is then
        // polled until it has a code for this phone.
        slider.setProgress(slider.getMax());
        TestBackend.waitFor("SMS code", () -> TestBackend.SERVER.lastSms(phone) != null);
        return TestBackend.SERVER.lastSms(phone);
    }

    static void submit(LoginActivity login, String code) {
        type(login, R.id.edit_code, code);
        // hook_cb is tapped rather than set, so calling submit twice on one screen leaves the
        // agreement unticked.
        login.findViewById(R.id.hook_cb).performClick();
        login.findViewById(R.id.login).performClick();
    }

    /** The unified-login page (the SDK stand-in's dialog): an account, then 个人登录 or 法人登录. */
    private static void unifiedLogin(String account, int button) {
        // The dialog's custom view is the account field. As the tests below use it, the positive
        // button gives a personal login and the neutral one a legal-person login.
        AlertDialog page = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(page).getView()).setText(account);
        page.getButton(button).performClick();
    }

    @Test
    public void smsLoginStoresTheUserAndReturnsToTheCaller() throws IOException {
        LoginActivity login = openLogin();
        String phone = "13700040001";
        // This is the whole flow: captcha, slider, texted code, agreement and login. The screen
        // then finishes with RESULT_OK for its caller.
        submit(login, sendSms(login, phone));
        TestBackend.waitFor("login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The stored token must be exactly the one the backend issued for this phone.
        assertEquals(TestBackend.SERVER.tokenOf(phone), SetMgr.GetString("token", ""));
        assertEquals(phone, SetMgr.GetString("user_phone", ""));
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersMessage() throws IOException {
        LoginActivity login = openLogin();
        String code = sendSms(login, "13700040002");
        // Any six digits other than the texted code will do. 111111 is used only when the real
        // code happens to be 000000.
        submit(login, code.equals("000000") ? "111111" : "000000");
        TestBackend.waitFor("refusal", () -> ShadowToast.showedToast("短信验证码错误或已失效"));
        assertFalse(login.isFinishing());
        // A refusal leaves the button enabled and no token stored, so the user can try again.
        assertTrue(login.findViewById(R.id.login).isEnabled());
        assertEquals("", SetMgr.GetString("token", ""));
    }

    @Test
    public void loginNamesTheFirstMissingInput() {
        LoginActivity login = openLogin();
        View button = login.findViewById(R.id.login);
        // The checks run in a fixed order and each tap reports only the first gap: phone, captcha,
        // SMS code, then the agreement box. A one-digit captcha passes because only emptiness is
        // checked here.
        button.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_username, "13700040003");
        button.performClick();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_yzm, "7");
        button.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_code, "123456");
        button.performClick();
        assertEquals("请勾选登录即同意等相关内容", ShadowToast.getTextOfLatestToast());
        // None of the refusals disables the button.
        assertTrue(button.isEnabled());
    }

    @Test
    public void agreementLinksOpenThePagesTheServerServes() throws IOException {
        LoginActivity login = openLogin();
        TextView links = login.findViewById(R.id.tv_agreement);
        // In span order, index 0 opens the user agreement and index 1 opens the privacy page.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[1].onClick(links);
        assertEquals(Cmd.HttpPrivacyUrl, TestBackend.started(login, AgreementActivity.class).getStringExtra("weburl"));
        spans[0].onClick(links);
        Intent agreement = TestBackend.started(login, AgreementActivity.class);
        assertEquals("用户协议", agreement.getStringExtra("title"));

        AgreementActivity page = open(AgreementActivity.class, agreement);
        WebView web = page.findViewById(R.id.webView);
        // The page loads Cmd.HttpAgreementUrl, so the test polls until that is the shadow
        // WebView's last loaded URL.
        TestBackend.waitFor("agreement page", () -> Cmd.HttpAgreementUrl.equals(shadowOf(web).getLastLoadedUrl()));
        // The same URL is fetched from the backend to check that the served page carries the
        // agreement heading.
        HttpURLConnection served = (HttpURLConnection) new URL(Cmd.HttpAgreementUrl).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(new String(served.getInputStream().readAllBytes(), "UTF-8").contains("用户服务协议"));
    }

    @Test
    public void registerBySmsCreatesTheUserOnce() throws IOException {
        LoginActivity login = openLogin();
        login.findViewById(R.id.toRegister).performClick();
        // One intent builds both register screens, so both attempts start the same way.
        Intent intent = TestBackend.started(login, RegisterActivity.class);
        String phone = "13700040004";
        RegisterActivity first = open(RegisterActivity.class, intent);
        register(first, phone);
        TestBackend.waitFor("register", first::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // A second registration with the same phone is refused, and the screen stays open.
        RegisterActivity second = open(RegisterActivity.class, intent);
        register(second, phone);
        TestBackend.waitFor("refusal", () -> ShadowToast.showedToast("该手机号已注册，请直接登录"));
        assertFalse(second.isFinishing());
    }

    /** Phone, captcha, a drag of the bar to its end (drawn once), the texted code, 注册. */
    private static void register(RegisterActivity screen, String phone) throws IOException {
        type(screen, R.id.edit_username, phone);
        type(screen, R.id.edit_yzm, readCaptcha(screen));
        View bar = screen.findViewById(R.id.seekbar);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = bar width and y = 1, with no move or up event, makes up the
        // whole drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        // The bitmap is at least one pixel high because Bitmap.createBitmap rejects a zero size.
        // The width is taken as laid out.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), Math.max(1, bar.getHeight()), Bitmap.Config.ARGB_8888)));
        TestBackend.waitFor("SMS code", () -> TestBackend.SERVER.lastSms(phone) != null);
        // The texted code is taken from the backend's record, not from the screen.
        type(screen, R.id.edit_code, TestBackend.SERVER.lastSms(phone));
        screen.findViewById(R.id.register).performClick();
    }

    @Test
    public void unifiedLoginEndsLoggedIn() {
        LoginActivity login = openLogin();
        // The agreement box is ticked before the unified button, just as SMS login requires.
        login.findViewById(R.id.hook_cb).performClick();
        login.findViewById(R.id.unified_login).performClick();
        unifiedLogin("13700040005", DialogInterface.BUTTON_POSITIVE);
        TestBackend.waitFor("unified login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13700040005", SetMgr.GetString("user_phone", ""));
        assertTrue(((MyApplication) login.getApplication()).IsLogin());
    }

    @Test
    public void unifiedRegisterEndsOnThePersonalTab() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.toRegister).performClick();
        RegisterActivity register = open(RegisterActivity.class, TestBackend.started(login, RegisterActivity.class));
        register.findViewById(R.id.unified_register).performClick();
        unifiedLogin("青岛统一注册企业四号", DialogInterface.BUTTON_NEUTRAL);
        TestBackend.waitFor("unified register", register::isFinishing);
        // The register screen finishes by starting MainActivity. Handing that intent to the live
        // main screen through newIntent switches it to tab 3.
        Intent back = TestBackend.started(register, MainActivity.class);
        mainController.newIntent(back);
        assertEquals(3, ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab());
        // The neutral button registers user type 2 and stores the account as the company name.
        assertEquals("2", SetMgr.GetString(Cmd.USER_TYPE, ""));
        assertEquals("青岛统一注册企业四号", SetMgr.GetString("company_name", ""));
    }

    @Test
    public void expiredTokenOnAListLogsOutAndLoginBringsBackTheMainScreen() throws IOException {
        String phone = "13700040007";
        // A valid session is set up first and its token then overwritten, so the next authorised
        // call meets an invalid token.
        TestBackend.signIn(phone);
        SetMgr.PutString("token", "expired");
        // The home page runs inside MainActivity's LocalActivityManager under the id homePage.
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("homePage");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        home.findViewById(R.id.tv_notice).performClick();
        Activity notices = open(NoticeListActivity.class, TestBackend.started(main, NoticeListActivity.class));
        Intent[] logout = new Intent[1];
        // Polls for the first activity the notice list starts once its request is refused. An
        // array holds that intent because a lambda can only capture effectively final locals.
        TestBackend.waitFor("logout", () -> (logout[0] = shadowOf(notices).getNextStartedActivity()) != null);
        // closeType 1 marks the forced logout.
        assertEquals(1, logout[0].getIntExtra("closeType", 0));

        // Once handed to the main screen, that intent clears the stored BASE_ID, finishes main and
        // starts LoginActivity with logbackin set.
        mainController.newIntent(logout[0]);
        assertEquals("", SetMgr.GetString(Cmd.BASE_ID, ""));
        assertTrue(main.isFinishing());
        Intent again = TestBackend.started(main, LoginActivity.class);
        assertTrue(again.getBooleanExtra("logbackin", false));
        LoginActivity login = open(LoginActivity.class, again);
        // After a fresh SMS login with the same phone, the login screen is expected to start
        // MainActivity again.
        submit(login, sendSms(login, phone));
        TestBackend.waitFor("login", login::isFinishing);
        TestBackend.started(login, MainActivity.class);
    }
}
