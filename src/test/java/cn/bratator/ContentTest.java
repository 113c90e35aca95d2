/*
 * Robolectric tests that walk from the home page's enterprise and personal tabs into the document,
 * opinion draft, special column, subscription and zone screens, checking each screen against the
 * test backend. Each test taps a view, then builds the next activity from the intent the previous
 * one started, so the screens form one chain rather than running side by side. The @Before method
 * starts MainActivity signed out on page 1 and waits for the enterprise tools row before any test
 * runs. Sign-in happens partway through a test, just before the step that needs a user, so the
 * earlier steps also cover the guest path.
 */
package cn.bratator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.bratator.activity.homePage.AddSubscribeActivity;
import cn.bratator.activity.homePage.HomeEnterPriseFragment;
import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.homePage.HomePersonalFragment;
import cn.bratator.activity.homePage.MacthingZoneFragment;
import cn.bratator.activity.homePage.HomeWebDetailActivity;
import cn.bratator.activity.homePage.OpinionDraftActivity;
import cn.bratator.activity.homePage.OpinionDraftDetailActivity;
import cn.bratator.activity.homePage.PolicyDocActivity;
import cn.bratator.activity.homePage.PolicyDocDetailActivity;
import cn.bratator.activity.homePage.PolicySubscribeActivity;
import cn.bratator.activity.homePage.PolicySubscribeDetailActivity;
import cn.bratator.activity.homePage.PolicyZoneActivity;
import cn.bratator.activity.homePage.PolicyZoneDetailActivity;
import cn.bratator.activity.homePage.SpecialColumnActivity;
import cn.bratator.activity.homePage.SpecialColumnDetailActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DoubleUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.view.flowlayout.TagFlowLayout;
import cn.bratator.view.xtablayout.XTabLayout;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Documents, opinion drafts, special columns, subscriptions and zones, opened from the home page. */
@RunWith(AppTestRunner.class)
public class ContentTest {
    static {
        // Touching SERVER makes Java load and initialize TestBackend when this class loads, before
        // any @Before or test method uses it.
        TestBackend.SERVER.port();
    }

    /**
     * The home page activity hosted inside the MainActivity built for the current test; it is
     * replaced before every test.
     */
    private HomePageActivity home;

    @Before
    public void openHome() {
        // Clear the first-boot flag, the token and the static current page, so every test starts
        // from the same signed-out state on page 1, whatever an earlier test left in these shared
        // settings.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        SetMgr.PutString("token", "");
        Cmd.currentPage = "1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity hosts the home page in its LocalActivityManager under the id "homePage";
        // the cast fails at once if something else is registered there.
        home = (HomePageActivity) main.getLocalActivityManager().getActivity("homePage");
        // The tests index into this row, tapping child 2 for documents and child 3 for
        // subscriptions, so setup waits for all five tool items first.
        TestBackend.waitFor("tools", () -> tools().getChildCount() == 5);
    }

    private RecyclerView tools() {
        return enterprise().findViewById(R.id.recycler_tools);
    }

    /**
     * Looks through the fragments attached to the home page and returns the view of the first
     * HomeEnterPriseFragment. If none is attached, it throws AssertionError, so the test fails at
     * this point rather than on a later null.
     */
    private View enterprise() {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof HomeEnterPriseFragment) return f.getView();
        throw new AssertionError("no enterprise page");
    }

    /** Taps a view guarded by DoubleUtils (the clock restarts each test, so its memory is cleared). */
    private static void tap(View v) {
        // DoubleUtils keeps the time of the last click in a static field, and static state
        // outlives a single test; writing -1000 makes the next click look far apart from any
        // earlier one, so it is not dropped.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "m_lastClickTime", -1000L);
        v.performClick();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // TestBackend.started supplies the intent that `from` started for `screen`. Building the
        // activity with that intent carries the extras the caller set, and setup() runs it through
        // create, start and resume.
        return Robolectric.buildActivity(screen, TestBackend.started(from, screen)).setup().get();
    }

    private static ListView rows(Activity a, String what, int count) {
        // The check needs an adapter as well as the count, so a count of 0 means an empty list
        // that has loaded, not a list that has not loaded yet.
        ListView list = a.findViewById(R.id.list_view);
        TestBackend.waitFor(what, () -> list.getAdapter() != null && list.getCount() == count);
        return list;
    }

    private static void tapRow(ListView list, int position) {
        // No row view and an id of 0 are passed, so this only drives item listeners that read the
        // position.
        list.performItemClick(null, position, 0);
    }

    private static void searchFor(Activity a, String text) {
        EditText box = a.findViewById(R.id.search);
        shadowOf(a).setCurrentFocus(box); // the user taps the box
        box.setText(text);
        // Sends the search action to the box's editor listener, as the keyboard's search key
        // would; the focus set just above comes first, so code that reads the focused view finds
        // the box.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The address of the next ACTION_VIEW the activity started. */
    private static String viewed(Activity a) {
        // Drains the started-activity queue in order and skips intents that are not ACTION_VIEW.
        // Any intent it passes over is consumed and cannot be read by a later check.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i.getDataString();
        throw new AssertionError("nothing viewed");
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void documentsListSearchAndDetailWithCollectAttachmentAndRelatedProject() throws Exception {
        tap(tools().getChildAt(2)); // 政策文件
        PolicyDocActivity docs = open(home, PolicyDocActivity.class);
        // The enterprise list shows three documents, and the search just below narrows them to one
        // row, which is then opened.
        rows(docs, "enterprise documents", 3);
        searchFor(docs, "高新技术");
        tapRow(rows(docs, "search", 1), 0);
        PolicyDocDetailActivity detail = open(docs, PolicyDocDetailActivity.class);
        TextView title = detail.findViewById(R.id.doc_title);
        TestBackend.waitFor("detail", () -> title.getText().toString().contains("高新技术"));

        TestBackend.signIn("13900000901");
        // The same button is pressed twice: the first press should show the collected toast and
        // the second the cancel toast, so collecting works as a toggle.
        detail.findViewById(R.id.btn_action_collect).performClick();
        TestBackend.waitFor("collected", () -> ShadowToast.showedToast("收藏成功"));
        detail.findViewById(R.id.btn_action_collect).performClick();
        TestBackend.waitFor("uncollected", () -> ShadowToast.showedToast("取消收藏"));

        RecyclerView attachments = detail.findViewById(R.id.recycler_fu_jian);
        TestBackend.waitFor("attachment", () -> attachments.getChildCount() == 1);
        attachments.getChildAt(0).performClick();
        // Tapping the attachment brings up a confirmation dialog; only after it is confirmed does
        // the screen start an ACTION_VIEW for the attachment page.
        confirm();
        assertTrue(viewed(detail).endsWith("page/attachment.html"));
        LinearLayout related = detail.findViewById(R.id.layout_related_content);
        related.getChildAt(0).performClick();
        // The first related-content row must open the policy calendar detail for project P01.
        assertEquals("P01", TestBackend.started(detail, PolicyCalendarDetailActivity.class).getStringExtra("base_Id"));
    }

    /**
     * Looks up the id again on the enterprise page at each call, instead of holding on to a view.
     */
    private View tile(int id) {
        return enterprise().findViewById(id);
    }

    @Test
    public void opinionDraftsListDetailAttachmentAndLikeWithLogin() throws Exception {
        tap(tile(R.id.ll_feedback));
        OpinionDraftActivity drafts = open(home, OpinionDraftActivity.class);
        tapRow(rows(drafts, "enterprise drafts", 2), 0);
        OpinionDraftDetailActivity detail = open(drafts, OpinionDraftDetailActivity.class);
        TextView likes = detail.findViewById(R.id.dianzan_num);
        TextView title = detail.findViewById(R.id.doc_title);
        TestBackend.waitFor("detail", () -> title.getText().toString().contains("征求意见稿"));
        // The like count is read before liking so the later wait can detect any change, whatever
        // the starting number is.
        String before = likes.getText().toString();

        RecyclerView attachments = detail.findViewById(R.id.recycler_fu_jian);
        TestBackend.waitFor("attachment", () -> attachments.getChildCount() == 1);
        attachments.getChildAt(0).performClick();
        confirm();
        assertTrue(viewed(detail).endsWith("page/attachment.html"));

        detail.findViewById(R.id.ll_dianzan).performClick();
        // A like tapped while signed out starts LoginActivity with mark "login" instead of
        // recording the like.
        assertEquals("login", TestBackend.started(detail, cn.bratator.activity.login.LoginActivity.class).getStringExtra("mark"));
        TestBackend.signIn("13900000902");
        // After sign-in, the same tap leads to a comment form; submitting "支持" should change the
        // like count and show first_page.
        detail.findViewById(R.id.ll_dianzan).performClick();
        ((EditText) detail.findViewById(R.id.edit_content)).setText("支持");
        detail.findViewById(R.id.submit).performClick();
        TestBackend.waitFor("like counted", () -> !before.equals(likes.getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.first_page).getVisibility());
    }

    @Test
    public void specialColumnsSearchAndDetailWithCollect() throws Exception {
        tap(tile(R.id.iv_pic_1));
        SpecialColumnActivity columns = open(home, SpecialColumnActivity.class);
        rows(columns, "express columns", 2);
        searchFor(columns, "就业");
        tapRow(rows(columns, "search", 1), 0);
        SpecialColumnDetailActivity detail = open(columns, SpecialColumnDetailActivity.class);
        TextView title = detail.findViewById(R.id.doc_title);
        TestBackend.waitFor("detail", () -> title.getText().toString().contains("就业见习"));
        TestBackend.signIn("13900000903");
        detail.findViewById(R.id.btn_action_collect).performClick();
        TestBackend.waitFor("collected", () -> ShadowToast.showedToast("收藏成功"));
    }

    @Test
    public void subscriptionsAddListMatchesDeclareAndDelete() throws Exception {
        TestBackend.signIn("13900000904");
        tap(tools().getChildAt(3)); // 政策订阅
        PolicySubscribeActivity subscribe = open(home, PolicySubscribeActivity.class);
        // The newly signed-in account has no subscriptions, so the list loads empty.
        rows(subscribe, "no subscriptions", 0);
        subscribe.findViewById(R.id.m_right1image).performClick();
        Intent addIntent = TestBackend.started(subscribe, AddSubscribeActivity.class);
        AddSubscribeActivity add = Robolectric.buildActivity(AddSubscribeActivity.class, addIntent).setup().get();
        add.findViewById(R.id.add).performClick();
        // Adding with no tag selected is refused with a toast before any tag is loaded or picked.
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        TagFlowLayout themes = add.findViewById(R.id.id_flowlayout_theme);
        TestBackend.waitFor("theme tags", () -> themes.getChildCount() == 5);
        themes.getChildAt(0).performClick(); // 科技创新
        add.findViewById(R.id.add).performClick();
        // Each activity here is built on its own, so Robolectric does not pass
        // AddSubscribeActivity's result back to the list screen; receiveResult hands over the
        // RESULT_OK by hand so the list can reload with one row.
        TestBackend.waitFor("subscribed", () -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(subscribe).receiveResult(addIntent, Activity.RESULT_OK, null);

        tapRow(rows(subscribe, "one subscription", 1), 0);
        PolicySubscribeDetailActivity detail = open(subscribe, PolicySubscribeDetailActivity.class);
        ListView matches = detail.findViewById(R.id.list_view);
        TestBackend.waitFor("matches", () -> matches.getCount() == 1 + 2); // header, P01, P03
        // Asks the adapter for position 1, the first match after the header, building the row
        // directly instead of laying out the list.
        View row = matches.getAdapter().getView(1, null, matches);
        row.findViewById(R.id.tv_declare).performClick(); // P01 is open for applications
        Intent[] report = new Intent[1];
        // Reads started intents one at a time until one targets HomeWebDetailActivity. The
        // one-slot array lets the lambda keep that intent for the next assertion.
        TestBackend.waitFor("report page", () -> (report[0] = shadowOf(detail).getNextStartedActivity()) != null
                && HomeWebDetailActivity.class.getName().equals(report[0].getComponent().getClassName()));
        assertTrue(report[0].getStringExtra("weburl").contains("theme-detail?id=P01"));

        ListView list = subscribe.findViewById(R.id.list_view);
        // Row 0 is built from the subscription screen's adapter to reach its delete button; the
        // delete then goes through a popup and a dialog before the list reloads empty.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete).performClick();
        latestPopupText().performClick(); // the delete popup's text, then the confirmation
        confirm();
        rows(subscribe, "deleted", 0);
    }

    private static View latestPopupText() {
        // The application shadow records the newest PopupWindow shown; its tvContent view is what
        // the user taps.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop.getContentView().findViewById(R.id.tvContent);
    }

    @Test
    public void zonesAllAndMatchedSearchDetailTabsAndCollect() throws Exception {
        String token = TestBackend.signIn("13900000905");
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", "张三");
        profile.addProperty("belongGroup", "TS01"); // 高校毕业生
        // Stores a profile with group TS01 for this account by posting straight to the backend
        // with the bearer token. The response is closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(TestBackend.SERVER.baseUrl() + "api-app/v1/userInfoApp/userInfoMaintenance")
                .header("Authorization", "Bearer " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), profile.toString())).build()).execute().close();
        SetMgr.PutString(Cmd.KEEP_USER, "1"); // the kept profile, as the app stores it from the user info
        ((XTabLayout) home.findViewById(R.id.xTablayout)).getTabAt(1).select();
        // The loop keeps the last HomePersonalFragment found; if there is none, personal stays
        // null and the tap after it throws.
        View personal = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof HomePersonalFragment) personal = f.getView();
        tap(personal.findViewById(R.id.text_more));
        PolicyZoneActivity zones = open(home, PolicyZoneActivity.class);
        rows(zones, "personal zones", 2);
        ListView matched = null;
        for (Fragment f : zones.getSupportFragmentManager().getFragments())
            if (f instanceof MacthingZoneFragment) matched = f.getView().findViewById(R.id.list_view);
        // Copied into an effectively final local so the lambda below can read it.
        ListView matchedList = matched;
        // Of the two personal zones, only one matches the TS01 profile.
        TestBackend.waitFor("matched zones", () -> matchedList.getCount() == 1);
        searchFor(zones, "高校");
        tapRow(rows(zones, "search", 1), 0);
        PolicyZoneDetailActivity detail = open(zones, PolicyZoneDetailActivity.class);
        TextView title = detail.findViewById(R.id.zq_title);
        TestBackend.waitFor("detail", () -> "高校毕业生就业创业专区".equals(title.getText().toString()));
        ImageView qr = detail.findViewById(R.id.erweima);
        // The QR image counts as loaded once it holds a bitmap 200 pixels wide.
        TestBackend.waitFor("zone QR", () -> ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 200);
        qr.performLongClick();
        // A long press opens a list dialog, and its second item should be the open-QR-code option.
        assertEquals("打开微信识别二维码", ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().getAdapter().getItem(1));
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.viewpager);
        // The zone detail should show three tab pages in its pager.
        assertEquals(3, pager.getAdapter().getCount());
        TextView collect = detail.findViewById(R.id.collect_zq);
        collect.performClick();
        TestBackend.waitFor("collected", () -> "已收藏".equals(collect.getText().toString()));
    }

    @Test
    public void readAloudStillWorksAfterTheScreenComesBack() {
        // Opens the document detail straight from an intent for D01, skipping the list, so this
        // test can hold the controller and drive its lifecycle.
        Intent intent = new Intent(home, PolicyDocDetailActivity.class).putExtra("base_Id", "D01").putExtra("title", "政策文件详情");
        ActivityController<PolicyDocDetailActivity> controller = Robolectric.buildActivity(PolicyDocDetailActivity.class, intent).setup();
        PolicyDocDetailActivity detail = controller.get();
        TextView title = detail.findViewById(R.id.doc_title);
        TestBackend.waitFor("detail", () -> title.getText().length() > 0);
        // The activity is sent to the background and brought back before reading aloud, so the
        // check covers the text-to-speech engine after a restart.
        controller.pause().stop().restart().start().resume(); // e.g. back from an attachment
        title.performClick();
        TextToSpeech tts = ReflectionHelpers.getField(detail, "mTextToSpeech");
        // Reads the private engine field by reflection and asserts it is not shut down and last
        // spoke text containing "适用范围".
        assertTrue(!shadowOf(tts).isShutdown() && shadowOf(tts).getLastSpokenText().contains("适用范围"));
    }
}
