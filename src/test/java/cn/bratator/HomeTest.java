/*
 * Robolectric tests of the home tab as MainActivity hosts it, run against the test backend: lists
 * and tiles, tag picking, messages, consultations, updates, the system notice and the error page.
 * @Before resets the shared settings and static Cmd flags, startMain builds MainActivity and pulls
 * out its home page, and @After tears that activity down. The static helpers tap, lay, row,
 * shownPage and post are also used by HomeScreensTest. Most tests read state the app sets while
 * running (Cmd.currentPage, Cmd.AlertIsPop and Cmd.QyTagIsSelected) as well as views, which is why
 * every flag is reset before each test.
 */
package cn.bratator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import cn.bratator.activity.ErrorPageActivity;
import cn.bratator.activity.SystemUpdateActivity;
import cn.bratator.activity.TransparentActivityUpgrade;
import cn.bratator.activity.WelcomeActivity;
import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.homePage.HotLineActivity;
import cn.bratator.activity.homePage.MainWebActivity;
import cn.bratator.activity.homePage.OpinionDraftActivity;
import cn.bratator.activity.homePage.PolicyCalculatorActivity;
import cn.bratator.activity.homePage.PolicyDocActivity;
import cn.bratator.activity.homePage.PolicyDocDetailActivity;
import cn.bratator.activity.homePage.PolicyZoneActivity;
import cn.bratator.activity.homePage.PolicyZoneDetailActivity;
import cn.bratator.activity.homePage.SpecialColumnActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.MyConsultActivity;
import cn.bratator.activity.mine.NoticeListActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.view.banner.Banner;
import cn.bratator.view.flowlayout.TagFlowLayout;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab as MainActivity hosts it, against the backend replacement. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    static {
        // Touching SERVER loads and initializes TestBackend before any test runs.
        TestBackend.SERVER.port();
    }

    /**
     * The controller, MainActivity and home page stay null until a test calls startMain; JUnit
     * creates a new instance for each test, so nothing carries over between tests.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private HomePageActivity home;

    @Before
    public void clean() {
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        SetMgr.PutString("token", "");
        SetMgr.PutString(Cmd.KEEP_COMPANY, "");
        SetMgr.PutString(Cmd.KEEP_USER, "");
        SetMgr.PutString(Cmd.USER_TYPE, "");
        Cmd.currentPage = "1";
        // These static flags are set by the app while it runs (for example, AlertIsPop is set
        // after the index window call and QyTagIsSelected after picking tags), so they are reset
        // here along with the settings.
        Cmd.AlertIsPop = false;
        Cmd.UpdatePopIsAlert = true;
        Cmd.QyTagIsSelected = false;
    }

    @org.junit.After
    public void stop() {
        // Only tests that called startMain have a controller; for those, MainActivity is taken
        // through pause, stop and destroy before the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = (HomePageActivity) main.getLocalActivityManager().getActivity("homePage");
    }

    static void tap(View v) {
        // Moves the clock forward a second before each click so a time-based double-click guard
        // lets it through. performClick returns true only when a click listener ran, so tapping a
        // view with no listener fails the test.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue(v.performClick());
    }

    static View lay(View v, int height) {
        // Measures at an exact 1080-pixel width and at most `height` pixels tall, then lays out at
        // the measured height; for example, lay(list, 6000) lets a RecyclerView bind as many rows
        // as fit in 6000 pixels.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    static View row(RecyclerView list, int position) {
        lay(list, 6000);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, and the
        // access that follows then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page of a banner that is in view. */
    static View shownPage(Banner banner) {
        // The banner's first child is the RecyclerView holding its pages. After a 400-pixel
        // layout, the first child lying wholly between 0 and 1080 pixels is the page on screen.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        lay(banner, 400);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View child = pages.getChildAt(i);
            if (child.getLeft() >= 0 && child.getRight() <= 1080) return child;
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Posts JSON to a backend path and returns the response body as text. A null token sends no
     * Authorization header, so the same helper covers guest calls.
     */
    static String post(String path, String token, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(TestBackend.SERVER.baseUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) b.header("Authorization", "Bearer " + token);
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    @Test
    public void homeTabsShowPoliciesAndOpenTheirScreens() {
        startMain();
        View page = home.findViewById(R.id.home_viewpager);
        RecyclerView match = page.findViewById(R.id.recycler_policy_match);
        RecyclerView preview = page.findViewById(R.id.recycler_preview);
        Banner news = page.findViewById(R.id.ll_home_zxdt_banner);
        Banner zones = page.findViewById(R.id.zq_banner);
        // Waits until the match list has exactly five rows and the preview and zone-banner
        // adapters exist.
        TestBackend.waitFor("home lists", () -> match.getAdapter() != null && match.getAdapter().getItemCount() == 5
                && preview.getAdapter() != null && ((RecyclerView) zones.getChildAt(0)).getAdapter() != null);
        assertEquals("高新技术企业", ((TextView) home.findViewById(R.id.keyword1)).getText().toString());
        assertEquals("推荐政策", ((TextView) page.findViewById(R.id.policy_type)).getText().toString());
        assertEquals(6, preview.getAdapter().getItemCount());
        assertEquals("15", ((TextView) row(preview, 0).findViewById(R.id.preview_number)).getText().toString());

        RecyclerView tools = page.findViewById(R.id.recycler_tools);
        // screens[i] is the screen tools row i must start. Rows 1 and 3 lead to LoginActivity
        // because this test runs signed out.
        Class<?>[] screens = {PolicyCalendarActivity.class, LoginActivity.class, PolicyDocActivity.class, LoginActivity.class, PolicyCalculatorActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tap(row(tools, i));
            TestBackend.started(home, screens[i]);
        }
        // the news banner loops its pages and reports the data index of the tapped one
        View first = shownPage(news);
        tap(first);
        assertEquals("D01", TestBackend.started(home, PolicyDocDetailActivity.class).getStringExtra("base_Id"));
        RecyclerView pages = (RecyclerView) news.getChildAt(0);
        // The news banner pages on its own: after three seconds of idling, the page on screen has
        // a higher adapter position than the one tapped.
        int shown = pages.getChildAdapterPosition(first);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(pages.getChildAdapterPosition(shownPage(news)) > shown);
        tap(shownPage(zones));
        TestBackend.started(home, PolicyZoneDetailActivity.class);

        tap(page.findViewById(R.id.code_zone));
        // An empty zone code shows a toast and starts nothing.
        assertEquals("请输入专区码", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.search)).setText("YGZQ2024");
        tap(page.findViewById(R.id.code_zone));
        // The code typed is "YGZQ2024", but the started detail carries base_Id "YGZQ".
        assertEquals("YGZQ", TestBackend.started(home, PolicyZoneDetailActivity.class).getStringExtra("base_Id"));

        // tiles[i] must start tileScreens[i]; both arrays hold seven entries.
        int[] tiles = {R.id.ll_feedback, R.id.ll_ygzq, R.id.ll_flfw, R.id.iv_pic_1, R.id.iv_pic_2, R.id.iv_pic_3, R.id.text_more};
        Class<?>[] tileScreens = {OpinionDraftActivity.class, PolicyZoneDetailActivity.class, HotLineActivity.class,
                SpecialColumnActivity.class, MainWebActivity.class, MainWebActivity.class, PolicyZoneActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(page.findViewById(tiles[i]));
            TestBackend.started(home, tileScreens[i]);
        }

        // the personal tab: its own hot keywords and recommended list
        home.findViewById(R.id.home_viewpager);
        ((cn.bratator.view.xtablayout.XTabLayout) home.findViewById(R.id.xTablayout)).getTabAt(1).select();
        TextView keyword = home.findViewById(R.id.keyword1);
        TestBackend.waitFor("personal keywords", () -> "就业见习".equals(keyword.getText().toString()));
        // Selecting tab 1 sets the static current page to "2".
        assertEquals("2", Cmd.currentPage);
    }

    @Test
    public void keptProfileSeesItsMatchedPolicies() throws Exception {
        TestBackend.signIn("13900000051");
        // With a signed-in account and KEEP_USER and USER_TYPE both "1", MainActivity opens on the
        // personal page, and one second of idling lets the current page change to "2".
        SetMgr.PutString(Cmd.KEEP_USER, "1");
        SetMgr.PutString(Cmd.USER_TYPE, "1");
        startMain();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", Cmd.currentPage);
        View page = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof cn.bratator.activity.homePage.HomePersonalFragment) page = f.getView();
        TextView header = page.findViewById(R.id.policy_type);
        TestBackend.waitFor("matched header", () -> header.getText().toString().startsWith("与您匹配的政策"));
    }

    @Test
    public void tagPopupPicksTagsAndTheListReloadsWithThem() {
        // DEVICEID is cleared and WelcomeActivity is run before MainActivity starts; the test then
        // waits for AlertIsPop and expects the tag popup to be started with from "1".
        SetMgr.PutString(Cmd.DEVICEID, "");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        startMain();
        TestBackend.waitFor("indexWindow", () -> Cmd.AlertIsPop);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent popup = TestBackend.started(main, TransparentActivityUpgrade.class);
        assertEquals("1", popup.getStringExtra("from"));

        ActivityController<TransparentActivityUpgrade> pc = Robolectric.buildActivity(TransparentActivityUpgrade.class, popup).setup();
        ViewGroup tags = pc.get().findViewById(R.id.id_flowlayout_taste);
        // More than three tags must exist before child 2 is tapped.
        TestBackend.waitFor("tags", () -> tags.getChildCount() > 3);
        tap(tags.getChildAt(2)); // 小型企业
        tap(pc.get().findViewById(R.id.finish_choose));
        assertTrue(pc.get().isFinishing());
        assertTrue(Cmd.QyTagIsSelected);
        // Pausing and resuming MainActivity makes the home page reload; with the picked tag, the
        // header then reports five matched policies.
        controller.pause().resume();
        TextView header = home.findViewById(R.id.home_viewpager).findViewById(R.id.policy_type);
        TestBackend.waitFor("tag list", () -> header.getText().toString().equals("与您匹配的政策5条"));

        // A second popup from the same intent; the icon tapped next switches it to the personal
        // tag set.
        ActivityController<TransparentActivityUpgrade> again = Robolectric.buildActivity(TransparentActivityUpgrade.class, popup).setup();
        TransparentActivityUpgrade second = again.get();
        TagFlowLayout personTags = second.findViewById(R.id.id_flowlayout_taste);
        tap(second.findViewById(R.id.image_grjm));
        TestBackend.waitFor("person tags", () -> "就业创业".equals(firstTag(personTags)));
        // Keeps the current adapter, so the wait can see that resuming installed a new one and
        // that it still shows the personal tags.
        Object shown = personTags.getAdapter();
        again.pause().resume(); // the screen comes back and reloads the tags of the icon picked
        TestBackend.waitFor("reload", () -> personTags.getAdapter() != shown);
        assertEquals("就业创业", firstTag(personTags));
        tap(second.findViewById(R.id.submit_tag));
        tap(second.findViewById(R.id.submit));
        // Submitting the custom tag form with empty text is refused with a toast; once text is
        // entered, the submit finishes the popup with a success toast.
        assertEquals("请输入您的自定义标签", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.edit_content)).setText("智能制造");
        tap(second.findViewById(R.id.submit));
        TestBackend.waitFor("label added", second::isFinishing);
        assertEquals("操作已成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyWithoutMatchesPicksTagsAndGetsTheRecommendedList() throws Exception {
        TestBackend.signIn("13900000066");
        SetMgr.PutString(Cmd.KEEP_COMPANY, "1"); // a company account whose profile matches nothing
        startMain();
        // Builds the tag popup straight from an intent with from "1", instead of waiting for
        // MainActivity to start it.
        ActivityController<TransparentActivityUpgrade> pc = Robolectric.buildActivity(TransparentActivityUpgrade.class,
                new Intent().putExtra("from", "1")).setup();
        ViewGroup tags = pc.get().findViewById(R.id.id_flowlayout_taste);
        TestBackend.waitFor("tags", () -> tags.getChildCount() > 3);
        tap(tags.getChildAt(2));
        tap(pc.get().findViewById(R.id.finish_choose));
        // Finishing the choice shows a progress dialog; it must close after MainActivity resumes,
        // and the header then falls back to the recommended list.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        controller.pause().resume();
        TestBackend.waitFor("recommended list", () -> !progress.isShowing());
        assertEquals("推荐政策", ((TextView) home.findViewById(R.id.home_viewpager).findViewById(R.id.policy_type)).getText().toString());
    }

    private static String firstTag(ViewGroup tags) {
        // Returns an empty string when no tags are shown, otherwise the text of the first TextView
        // in the first tag.
        return tags.getChildCount() == 0 ? "" : ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void unreadBadgeOpensMessagesAndAReadMessageItsConsultation() throws Exception {
        String token = TestBackend.signIn("13900000052");
        // Posts a consultation first so the account has one unread message, which sets the badge
        // to "1".
        post("api-app/v1/clientAsk", token, "{\"content\":\"高新技术企业认定条件是什么\",\"deptId\":\"\",\"infoId\":\"\",\"title\":\"我的政策咨询\"}");
        startMain();
        // badgeView is a private field of HomePageActivity, so it is read by reflection.
        java.lang.reflect.Field f = HomePageActivity.class.getDeclaredField("badgeView");
        f.setAccessible(true);
        TextView badge = (TextView) f.get(home);
        TestBackend.waitFor("badge", () -> "1".equals(badge.getText().toString()));
        tap(home.findViewById(R.id.tv_notice));
        Activity list = Robolectric.buildActivity(NoticeListActivity.class, TestBackend.started(main, NoticeListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.list_view);
        TestBackend.waitFor("messages", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        lay(rows, 2000);
        // Row 0, once read, must open the consultation it refers to.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        TestBackend.started(list, MyConsultActivity.class);
    }

    @Test
    public void guestConsultsWithAnSmsCode() {
        startMain();
        tap(home.findViewById(R.id.action_b));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.to_consult));
        EditText phone = dialog.findViewById(R.id.edit_phone);
        SeekBar slider = dialog.findViewById(R.id.seekbar);
        // The listener is captured because setProgress does not call onStopTrackingTouch; the test
        // calls it itself to act out a finished slide.
        SeekBar.OnSeekBarChangeListener slide = shadowOf(slider).getOnSeekBarChangeListener();
        tap(dialog.findViewById(R.id.submit));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1390000");
        slider.setProgress(slider.getMax());
        slide.onStopTrackingTouch(slider);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A phone number that is too short shows an error toast, and the slider is moved back to
        // 0.
        assertEquals(0, slider.getProgress());

        phone.setText("13900000053");
        // This time only setProgress is called, so the slider being disabled and an SMS arriving
        // come from the listener's progress callback alone.
        slider.setProgress(slider.getMax());
        assertFalse(slider.isEnabled());
        TestBackend.waitFor("sms", () -> TestBackend.SERVER.lastSms("13900000053") != null);
        tap(dialog.findViewById(R.id.back)); // back, then the form again: a new code can be asked for
        tap(dialog.findViewById(R.id.to_consult));
        // Going back and opening the form again re-enables the slider, and the code already sent
        // is then entered by hand.
        assertTrue(slider.isEnabled());
        phone.setText("13900000053");
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(TestBackend.SERVER.lastSms("13900000053"));
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("创业补贴怎么申请");
        tap(dialog.findViewById(R.id.submit));
        TestBackend.waitFor("submitted", () -> !dialog.isShowing());
        assertEquals("您的咨询已提交成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loggedInConsultNeedsOnlyContent() throws Exception {
        TestBackend.signIn("13900000054");
        startMain();
        tap(home.findViewById(R.id.action_b));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.to_consult));
        // For a signed-in user, the phone and code part of the form is hidden, so only the content
        // is checked.
        assertEquals(View.GONE, dialog.findViewById(R.id.un_login).getVisibility());
        tap(dialog.findViewById(R.id.submit));
        assertEquals("请输入咨询内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("住房补贴的条件");
        tap(dialog.findViewById(R.id.submit));
        TestBackend.waitFor("submitted", () -> !dialog.isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("我的咨询"));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Storage permissions are granted and five seconds idled, so the update popup can appear
        // and the download can be queued without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startMain();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TestBackend.waitFor("update popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) popup.getContentView().findViewById(R.id.text_update)).getText().toString().startsWith("青岛政策通v1.1.2新版发布啦!"));
        tap(popup.getContentView().findViewById(R.id.btn_ok));

        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one download must be queued. The test then does the download service's work: it
        // fetches the URI, writes the file to the request's destination, marks the request
        // successful and broadcasts completion with the request's id.
        assertEquals(1, sdm.getRequestCount());
        DownloadManager.Request request = sdm.getRequest(0);
        // the device's download service: fetch the file the request names, then report it done
        byte[] apk = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(request).getUri().toString()).build()).execute().body().bytes();
        assertTrue(apk.length > 0);
        Files.write(new File(shadowOf(request).getDestination().getPath()).toPath(), apk);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(request).getId()));
        ShadowLooper.idleMainLooper();
        // The broadcast receiver runs on the idled main looper and must start an install intent
        // with the APK MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void systemNoticeCountsDown() {
        // With UpdatePopIsAlert false, starting MainActivity must start SystemUpdateActivity,
        // which closes itself after a countdown of at most six seconds.
        Cmd.UpdatePopIsAlert = false;
        startMain();
        Activity notice = Robolectric.buildActivity(SystemUpdateActivity.class, TestBackend.started(main, SystemUpdateActivity.class)).setup().get();
        assertTrue(((TextView) notice.findViewById(R.id.info_content)).getText().toString().startsWith("系统将于每周日"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(notice.isFinishing());
    }

    @Test
    public void serverErrorOnHotKeywordsOpensErrorPage() {
        // The hot keywords endpoint is broken for this test only; the finally block restores it
        // even when an assertion fails, because later tests share the same server.
        TestBackend.SERVER.setBroken("api-app/v1/projectApp/hotKeyWordsList", true);
        try {
            startMain();
            Robolectric.buildActivity(ErrorPageActivity.class, TestBackend.started(main, ErrorPageActivity.class)).setup();
        } finally {
            TestBackend.SERVER.setBroken("api-app/v1/projectApp/hotKeyWordsList", false);
        }
    }
}
