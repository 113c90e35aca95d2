/*
 * Robolectric tests drive the personal-centre tab of MainActivity against the shared TestBackend
 * server. Each test seeds data over HTTP with the same bearer token the app would hold, then opens
 * the screens the tab starts and checks their lists, searches, deletes, dialogs and started
 * intents. start() runs before every test: it builds MainActivity, selects the tab and fetches the
 * embedded PersonalCenterActivity. open() turns a tap on an entry into a built target activity by
 * reading the intent the tab recorded. The helpers tap, confirm and the wait methods advance the
 * main looper or clock, because clicks, dialog buttons and page loads finish on later loop turns.
 */
package cn.bratator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

import cn.bratator.activity.homePage.AgreementActivity;
import cn.bratator.activity.homePage.PolicyEvaluateDialogActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.*;
import cn.bratator.activity.mine.fragment.PolicyDocmentFragment;
import cn.bratator.activity.mine.fragment.PolicyProjectFragment;
import cn.bratator.activity.mine.fragment.SpecialColumnFragment;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.activity.homePage.PolicyZoneDetailActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.view.ratingbar.AndRatingBar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre tab and the screens it opens. */
@RunWith(AppTestRunner.class)
public class MineTest {
    static {
        // Reading SERVER here forces TestBackend's class initialisation when this class loads,
        // before start() or any test method runs.
        TestBackend.SERVER.port();
    }

    /**
     * The controller is kept so a test can pause and resume the host, as after the login screen
     * finishes.
     */
    private ActivityController<MainActivity> app;
    /**
     * Started intents are inspected on main, since the tab's child activity launches screens
     * through its host.
     */
    private MainActivity main;
    /**
     * The child activity shown inside the tab, looked up by the id "mine" once the tab has been
     * selected.
     */
    private PersonalCenterActivity mine;

    @Before
    public void start() {
        // The flag is stored before the activity is built, so MainActivity reads it already set.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        Cmd.currentPage = "2"; // SMS login makes personal users; the home page then shows the personal side
        // setup() takes MainActivity through create, start and resume, so its views exist for the
        // tap below.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        // Selects the personal-centre tab, and the next line then reads the child registered as
        // "mine" from the local activity manager.
        tap(main.findViewById(R.id.layout_personal_center));
        mine = (PersonalCenterActivity) main.getLocalActivityManager().getActivity("mine");
    }

    private static void tap(View v) {
        // Moves the simulated clock a second ahead before every click, so taps made back to back
        // in a test are still spaced apart in time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks on the next loop
        v.performClick();
    }

    /** Taps a personal-centre entry and opens the screen it started, as the app would. */
    private <T extends Activity> T open(int entry, Class<T> screen) {
        // The entry is tapped on the child activity, but the resulting start is looked up on main,
        // where the launch is recorded.
        tap(mine.findViewById(entry));
        // Robolectric does not run the recorded intent, so the screen is built from it and taken
        // through setup, as the system would start it.
        return Robolectric.buildActivity(screen, TestBackend.started(main, screen)).setup().get();
    }

    /** Calls the backend as another screen of the app does (collect, remind, ask). */
    private static String call(String method, String path, String json, String token) throws Exception {
        // A null json gives a bodyless request, which OkHttp requires for GET; any other value is
        // sent as a JSON body.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.parse("application/json"), json);
        // Paths are relative and are joined straight onto baseUrl; the method string is passed
        // through as given.
        Request.Builder b = new Request.Builder().url(TestBackend.SERVER.baseUrl() + path).method(method, body);
        // The call is synchronous on the test thread, and the whole response body is returned as a
        // string for contains checks.
        return new OkHttpClient().newCall(b.header("Authorization", "Bearer " + token).build()).execute().body().string();
    }

    /**
     * Arguments are read as key, value pairs: json("projectId", "P07", "type", "1") gives
     * {"projectId":"P07","type":"1"}, with every value written as a JSON string; an odd count
     * throws on the last key.
     */
    private static String json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o.toString();
    }

    private static View row(ListView list, int i) {
        // A fresh row view is built from the adapter's current data on each call, so it works
        // without the list being laid out or scrolled.
        return list.getAdapter().getView(i, null, list);
    }

    private static void clickRow(ListView list, int i) {
        // Passes the built row, its position and id 0 to the list's item-click listener, as a tap
        // on that row would.
        list.performItemClick(row(list, i), i, 0);
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an AlertDialog
     * or the cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    private static void search(Activity a, String text) {
        // Typing the text, focusing the field and sending IME_ACTION_SEARCH reproduces a keyboard
        // search through the field's editor-action listener.
        EditText search = a.findViewById(R.id.search);
        search.setText(text);
        // Gives the activity a current focus, as a real keyboard search would have.
        shadowOf(a).setCurrentFocus(search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits letting the clock run: the about page is shown 400 ms after its reply. */
    private static void waitPage(String what, FrameLayout frame) {
        // Each poll advances the main looper by 100 ms of simulated time, so the 400 ms delay is
        // passed after four polls.
        TestBackend.waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The frame must hold exactly one child, and that child must be a WebView whose data
            // has been loaded; any other child type fails the cast.
            return frame.getChildCount() == 1 && shadowOf((WebView) frame.getChildAt(0)).getLastLoadDataWithBaseURL() != null;
        });
    }

    private static void waitCount(String what, ListView list, int n) {
        // The check is for equality, so waitCount with 0 waits for the list to empty rather than
        // just to shrink.
        TestBackend.waitFor(what, () -> list.getAdapter().getCount() == n);
    }

    /**
     * Depth-first search in child order: the root itself is checked first, and the first match
     * found is returned.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        // No view of the type anywhere under root.
        return null;
    }

    @Test
    public void personalCentreOpensEachEntryShowsTheUserAndAsksGuestsToLogIn() throws Exception {
        // Before anyone signs in, the login area is visible.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
        // For a guest, the collect entry starts LoginActivity with mark "login" instead of the
        // collection screen.
        tap(mine.findViewById(R.id.ll_collect));
        assertEquals("login", TestBackend.started(main, LoginActivity.class).getStringExtra("mark"));
        tap(mine.findViewById(R.id.text_register));
        assertEquals("zhuce", TestBackend.started(main, LoginActivity.class).getStringExtra("zhuce"));

        // Logs in through the tab's own entry, then waits for the login screen to finish itself
        // after the SMS code is submitted.
        tap(mine.findViewById(R.id.text_login)); // the tab's own 登录 entry, then an SMS login
        Intent loginIntent = TestBackend.started(main, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        LoginTest.submit(login, LoginTest.sendSms(login, "13900080001"));
        TestBackend.waitFor("login", login::isFinishing);
        // Pausing and resuming the host stands in for coming back from the login screen, so the
        // tab refreshes name, phone and login area.
        app.pause().resume(); // back on the tab
        assertEquals("用户0001", ((TextView) mine.findViewById(R.id.text_name)).getText().toString());
        assertEquals("13900080001", ((TextView) mine.findViewById(R.id.text_phone)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.ll_login).getVisibility());

        // entries and screens are parallel arrays: entries[i] must start screens[i], and only the
        // recorded start is checked, not the screen's contents.
        int[] entries = {R.id.ll_info, R.id.ll_collect, R.id.ll_project, R.id.ll_zone, R.id.ll_consult,
                R.id.ll_notice, R.id.ll_qa, R.id.ll_help, R.id.ll_about, R.id.ll_privacy};
        Class<?>[] screens = {UpHoldPersonalInfo.class, MyCollectActivity.class, MyProjectActivity.class, MyZoneActivity.class,
                MyConsultActivity.class, NoticeListActivity.class, IntelligentQAActivity.class, HelpCenterActivity.class,
                AboutUsActivity.class, PrivacyActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(mine.findViewById(entries[i]));
            TestBackend.started(main, screens[i]);
        }
    }

    @Test
    public void evaluationPromptThenLogoutEndsTheSession() throws Exception {
        String token = TestBackend.signIn("13900080002");
        // A reminder is seeded for this user before the tab is tapped again; the test then waits
        // for the evaluation prompt to be started from main.
        call("POST", "api-app/v1/projectRemindApp/addRemind", json("projectId", "P07", "type", "1"), token);
        tap(main.findViewById(R.id.layout_personal_center));
        TestBackend.waitFor("the evaluation prompt", () -> {
            try {
                // started can report a missing start with an AssertionError, so the poll turns
                // that into false and keeps waiting.
                return TestBackend.started(main, PolicyEvaluateDialogActivity.class) != null;
            } catch (AssertionError e) {
                return false;
            }
        });

        tap(mine.findViewById(R.id.text_logout));
        Supplier<Intent> back = () -> shadowOf(main).peekNextStartedActivity();
        // Logout is complete once the next start carries closeType 1; any other start keeps the
        // wait going.
        TestBackend.waitFor("logout", () -> back.get() != null && back.get().getIntExtra("closeType", 0) == 1);
        assertNull(TestBackend.SERVER.tokenOf("13900080002"));
        // Delivers the logout intent to the running MainActivity as a new intent, which is what
        // clears the stored token and starts LoginActivity with logbackin.
        main.onNewIntent(shadowOf(main).getNextStartedActivity());
        assertEquals("", SetMgr.GetString("token", ""));
        assertTrue(TestBackend.started(main, LoginActivity.class).getBooleanExtra("logbackin", false));
    }

    @Test
    public void myCollectionsListSearchOpenAndDelete() throws Exception {
        String token = TestBackend.signIn("13900080003");
        // Three collections are seeded with policyType 2, 1 and 3, so each of the three tab lists
        // should show one row.
        call("POST", "api-app/v1/policyProjectCollection", json("infoId", "P07", "policyType", "2"), token);
        call("POST", "api-app/v1/policyProjectCollection", json("infoId", "D04", "policyType", "1"), token);
        call("POST", "api-app/v1/policyProjectCollection", json("infoId", "C02", "policyType", "3"), token);
        MyCollectActivity collect = open(R.id.ll_collect, MyCollectActivity.class);
        ListView[] lists = new ListView[3];
        for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
            // Fragment class decides the slot: project 0, document 1, column 2; any other fragment
            // gives -1, and the store throws.
            int i = f instanceof PolicyProjectFragment ? 0 : f instanceof PolicyDocmentFragment ? 1 : f instanceof SpecialColumnFragment ? 2 : -1;
            lists[i] = f.getView().findViewById(R.id.list_view);
        }
        for (ListView l : lists) waitCount("the three lists", l, 1);
        ListView projects = lists[0];
        assertEquals("高校毕业生就业见习补贴", ((TextView) row(projects, 0).findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) row(lists[1], 0).findViewById(R.id.tv_title)).getText().toString().contains("高校毕业生"));

        // A term matching no collected title empties the project list; a matching term brings back
        // its single row.
        search(collect, "住房");
        waitCount("search", projects, 0);
        search(collect, "见习");
        waitCount("search", projects, 1);

        clickRow(projects, 0);
        Intent detail = TestBackend.started(collect, PolicyCalendarDetailActivity.class);
        assertEquals("P07", detail.getStringExtra("base_Id"));

        // The right-hand title text switches the list into selection mode; a row is then picked
        // and deleted after confirming the dialog.
        tap(collect.findViewById(R.id.m_righttext));
        clickRow(projects, 0);
        tap(collect.findViewById(R.id.text_delete));
        confirm();
        waitCount("delete", projects, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The server's listing must also be empty, so the delete reached the backend and not just
        // the adapter.
        assertTrue(call("GET", "api-app/v1/policyProjectCollection/findPolicyProjectCollectionListPage2", null, token).contains("\"content\":[]"));
    }

    @Test
    public void myConsultationsShowAnswerRateSearchAndDelete() throws Exception {
        String token = TestBackend.signIn("13900080004");
        call("POST", "api-app/v1/clientAsk", json("title", "高企认定", "content", "高新技术企业认定条件是什么"), token);
        MyConsultActivity consult = open(R.id.ll_consult, MyConsultActivity.class);
        ListView list = consult.findViewById(R.id.list_view);
        waitCount("consultations", list, 1);
        View item = row(list, 0);
        assertTrue(((TextView) item.findViewById(R.id.answercontent)).getText().toString().startsWith("高新技术企业是指"));

        // The evaluate button opens a rating dialog; its rating bar is found by type and its last
        // sibling is taken as the submit control.
        tap(item.findViewById(R.id.evaluateBtn));
        Dialog rating = ShadowDialog.getLatestDialog();
        find(rating.getWindow().getDecorView(), AndRatingBar.class).setRating(4);
        ViewGroup box = (ViewGroup) find(rating.getWindow().getDecorView(), AndRatingBar.class).getParent();
        box.getChildAt(box.getChildCount() - 1).performClick();
        // Waits for both the success toast and the row's rating bar to show, because the list
        // refreshes after the reply.
        TestBackend.waitFor("the rating", () -> ShadowToast.showedToast("提交成功")
                && row(list, 0).findViewById(R.id.ratingbar).getVisibility() == View.VISIBLE);
        assertEquals(4f, ((AndRatingBar) row(list, 0).findViewById(R.id.ratingbar)).getRating(), 0);

        search(consult, "社保");
        waitCount("search", list, 0);
        // An empty search term lists every consultation again.
        search(consult, "");
        waitCount("search", list, 1);

        // On this screen m_right1 turns on selection mode before a row is picked and deleted.
        tap(consult.findViewById(R.id.m_right1));
        clickRow(list, 0);
        tap(consult.findViewById(R.id.text_delete));
        confirm();
        waitCount("delete", list, 0);
    }

    @Test
    public void myProjectsListRemindersOpenAndDelete() throws Exception {
        String token = TestBackend.signIn("13900080005");
        call("POST", "api-app/v1/projectRemindApp/addRemind", json("projectId", "P07", "type", "1"), token);
        // Two reminders of different types on the same project still give a single row, so the
        // list waits for a count of 1.
        call("POST", "api-app/v1/projectRemindApp/addRemind", json("projectId", "P07", "type", "2"), token);
        MyProjectActivity projects = open(R.id.ll_project, MyProjectActivity.class);
        ListView list = projects.findViewById(R.id.list_view);
        waitCount("reminded projects", list, 1);
        clickRow(list, 0);
        assertEquals("P07", TestBackend.started(projects, PolicyCalendarDetailActivity.class).getStringExtra("base_Id"));

        tap(projects.findViewById(R.id.m_right1));
        clickRow(list, 0);
        tap(projects.findViewById(R.id.text_delete));
        confirm();
        waitCount("delete", list, 0);
        // After deletion the server reports the reminder flag for P07 as "0".
        assertTrue(call("GET", "api-app/v1/projectRemindApp/isRemindVo?projectId=P07", null, token).contains("\"dxtx\":\"0\""));
    }

    @Test
    public void myZonesListCollectedZonesOpenAndDelete() throws Exception {
        String token = TestBackend.signIn("13900080006");
        // One zone is collected, so the list shows one row with its title and a count line ending
        // in the collect suffix.
        call("POST", "api-app/v1/policyAreaPunishApp/collect", json("areaId", "Z02"), token);
        MyZoneActivity zones = open(R.id.ll_zone, MyZoneActivity.class);
        ListView list = zones.findViewById(R.id.list_view);
        waitCount("collected zones", list, 1);
        View item = row(list, 0);
        assertEquals("高校毕业生就业创业专区", ((TextView) item.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) item.findViewById(R.id.tv_viewcount)).getText().toString().endsWith("人收藏"));
        clickRow(list, 0);
        assertEquals("Z02", TestBackend.started(zones, PolicyZoneDetailActivity.class).getStringExtra("base_Id"));

        // Same selection, delete and confirm sequence as the other lists, keyed on m_right1.
        tap(zones.findViewById(R.id.m_right1));
        clickRow(list, 0);
        tap(zones.findViewById(R.id.text_delete));
        confirm();
        waitCount("delete", list, 0);
    }

    @Test
    public void aboutUsShowsItsPageAndReadsQrCodesHelpCentreShowsHelp() throws Exception {
        AboutUsActivity about = open(R.id.ll_about, AboutUsActivity.class);
        FrameLayout frame = about.findViewById(R.id.frame_web);
        waitPage("about page", frame);
        assertTrue(shadowOf((WebView) frame.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("政策服务平台"));

        // A long press on the first code shows an AlertDialog whose positive button is visible.
        about.findViewById(R.id.zxqy_code).performLongClick();
        assertEquals(View.VISIBLE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());

        // Encodes a QR code and paints it into a 120 by 120 bitmap, black where the matrix bit is
        // set and white elsewhere, so the long-press handler has a readable code.
        BitMatrix m = new QRCodeWriter().encode("https://weixin.qq.com/r/qdzct", BarcodeFormat.QR_CODE, 120, 120);
        Bitmap qr = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) qr.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        android.widget.ImageView code = about.findViewById(R.id.mqzj_code);
        code.setImageBitmap(qr);
        code.performLongClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Long-pressing a readable code offers two choices; choosing the second starts an activity
        // in another app's package.
        assertEquals(2, choose.getListView().getAdapter().getCount());
        shadowOf(choose).clickOnItem(1);
        assertEquals("com.tencent.mm", shadowOf(about).getNextStartedActivity().getComponent().getPackageName());

        HelpCenterActivity help = open(R.id.ll_help, HelpCenterActivity.class);
        FrameLayout helpFrame = help.findViewById(R.id.frame_web);
        waitPage("help page", helpFrame);
        assertTrue(shadowOf((WebView) helpFrame.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("政策匹配"));
    }

    @Test
    public void privacyShowsPermissionStatesLinksAndAccountDeletion() throws Exception {
        TestBackend.signIn("13900080007");
        // Only the camera is granted, so row 0 shows the enabled state and row 1 shows the
        // go-to-settings state.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PrivacyActivity privacy = open(R.id.ll_privacy, PrivacyActivity.class);
        ListView list = privacy.findViewById(R.id.list_view);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("已开启", ((TextView) row(list, 0).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("去设置", ((TextView) row(list, 1).findViewById(R.id.tv_state)).getText().toString());
        // A permission row that is not granted opens the app-details settings screen.
        clickRow(list, 1);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(privacy).getNextStartedActivity().getAction());
        // Row 6 opens AgreementActivity with the privacy URL, and row 7 shows a dialog whose
        // message mentions account deletion.
        clickRow(list, 6);
        Intent page = TestBackend.started(privacy, AgreementActivity.class);
        assertEquals(Cmd.HttpPrivacyUrl, page.getStringExtra("weburl"));
        clickRow(list, 7);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("注销"));
    }

    @Test
    public void intelligentQaAnswersRecommendsAndKeepsHistory() throws Exception {
        IntelligentQAActivity qa = open(R.id.ll_qa, IntelligentQAActivity.class);
        RecyclerView chat = qa.findViewById(R.id.rv_chat_list);
        EditText input = qa.findViewById(R.id.et_content);
        // Sending with the input empty only shows a toast and adds nothing to the chat.
        tap(qa.findViewById(R.id.btn_send));
        assertEquals("不能发送空白消息！", ShadowToast.getTextOfLatestToast());

        input.setText("什么是高新技术企业");
        tap(qa.findViewById(R.id.btn_send));
        // The adapter count grows by two per exchange, from 3 after the first question to 5 after
        // the second.
        TestBackend.waitFor("the answer", () -> chat.getAdapter().getItemCount() == 3);
        input.setText("就业见习补贴");
        tap(qa.findViewById(R.id.btn_send));
        TestBackend.waitFor("the recommendations", () -> chat.getAdapter().getItemCount() == 5);
        RecyclerView.Adapter adapter = chat.getAdapter();
        // Binds position 4 twice into one holder; the recommendation row count must stay the same,
        // so rebinding must not append duplicate rows.
        RecyclerView.ViewHolder reply = adapter.createViewHolder(chat, adapter.getItemViewType(4));
        adapter.bindViewHolder(reply, 4);
        ViewGroup rows = reply.itemView.findViewById(R.id.layout_recommend);
        int n = rows.getChildCount();
        adapter.bindViewHolder(reply, 4);
        assertTrue(n > 0 && rows.getChildCount() == n);
        View first = rows.getChildAt(0);
        assertTrue(((TextView) first.findViewById(R.id.text_name)).getText().toString().contains("就业见习补贴"));
        // Tapping the first recommendation opens the detail screen for project P07.
        first.performClick();
        assertEquals("P07", TestBackend.started(qa, PolicyCalendarDetailActivity.class).getStringExtra("base_Id"));

        // The audio icon switches the input area to its audio layout.
        tap(qa.findViewById(R.id.ivAudio));
        assertEquals(View.VISIBLE, qa.findViewById(R.id.layoutAudio).getVisibility());

        tap(qa.findViewById(R.id.tv_history));
        QAHistoryActivity history = Robolectric.buildActivity(QAHistoryActivity.class, TestBackend.started(qa, QAHistoryActivity.class)).setup().get();
        RecyclerView kept = history.findViewById(R.id.rv_chat_history_list);
        // The history screen shows the four kept entries; clearing and confirming empties both the
        // list and the stored qachatlist value.
        assertEquals(4, kept.getAdapter().getItemCount());
        tap(history.findViewById(R.id.m_right1));
        confirm();
        assertEquals(0, kept.getAdapter().getItemCount());
        assertEquals("", SetMgr.GetString("qachatlist", ""));
    }
}
