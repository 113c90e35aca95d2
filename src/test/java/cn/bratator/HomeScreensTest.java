/*
 * Robolectric tests for the screens the home tab opens: the evaluation prompt and questionnaire,
 * the report web page and its bridge, the plain web page, the hotline and the news list with its
 * notice detail. Each test makes its own backend state first, for example by signing in or posting
 * a reminder, and only then builds MainActivity through home(), so the home page loads with that
 * state. Screens are chained by building each activity from the intent its caller started, and
 * taps reuse HomeTest's helpers.
 */
package cn.bratator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.homePage.HomeWebDetailActivity;
import cn.bratator.activity.homePage.HotLineActivity;
import cn.bratator.activity.homePage.MainWebActivity;
import cn.bratator.activity.homePage.PolicyEvaluateActivity;
import cn.bratator.activity.homePage.PolicyEvaluateDialogActivity;
import cn.bratator.activity.homePage.PolicyNewActivity;
import cn.bratator.activity.mine.NoticeDetailActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens the home tab opens, and the notice detail. */
@RunWith(AppTestRunner.class)
public class HomeScreensTest {
    static {
        // Touching SERVER makes TestBackend load and initialize before any test method runs.
        TestBackend.SERVER.port();
    }

    @Before
    public void clean() {
        // Resets the shared settings and static flags this class depends on, so each test starts
        // signed out with no kept company, user or user type.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        SetMgr.PutString("token", "");
        SetMgr.PutString(Cmd.KEEP_COMPANY, "");
        SetMgr.PutString(Cmd.KEEP_USER, "");
        SetMgr.PutString(Cmd.USER_TYPE, "");
        Cmd.currentPage = "1";
        Cmd.UpdatePopIsAlert = true;
    }

    /**
     * Builds a new MainActivity at each call and returns the home page it hosts under "homePage".
     */
    private static HomePageActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (HomePageActivity) main.getLocalActivityManager().getActivity("homePage");
    }

    @Test
    public void evaluationPromptLeadsToTheQuestionnaire() throws Exception {
        String token = TestBackend.signIn("13900000061");
        // Posts a type "1" reminder for project P01 before the home page starts; the home page
        // must then start PolicyEvaluateDialogActivity.
        HomeTest.post("api-app/v1/projectRemindApp/addRemind", token, "{\"projectId\":\"P01\",\"type\":\"1\"}");
        HomePageActivity home = home();
        Intent prompt = TestBackend.started(home, PolicyEvaluateDialogActivity.class);

        // The first prompt instance is refused with notgo and must finish; a second instance built
        // from the same intent then takes the go path.
        Activity later = Robolectric.buildActivity(PolicyEvaluateDialogActivity.class, prompt).setup().get();
        HomeTest.tap(later.findViewById(R.id.notgo));
        TestBackend.waitFor("refuse", later::isFinishing);

        Activity dialog = Robolectric.buildActivity(PolicyEvaluateDialogActivity.class, prompt).setup().get();
        HomeTest.tap(dialog.findViewById(R.id.go));
        Activity form = Robolectric.buildActivity(PolicyEvaluateActivity.class, TestBackend.started(dialog, PolicyEvaluateActivity.class)).setup().get();
        RecyclerView questions = form.findViewById(R.id.recy_evaluate);
        // Waits for an adapter with exactly three questions before answering the first one and
        // submitting.
        TestBackend.waitFor("questions", () -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 3);
        HomeTest.tap(HomeTest.row(questions, 0).findViewById(R.id.ll_jicha));
        HomeTest.tap(form.findViewById(R.id.submit_evaluate));
        TestBackend.waitFor("answers", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("已提交，感谢您的积极配合", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void reportPageCarriesTheTokenStoresTheUserAndPicksAFile() throws Exception {
        TestBackend.signIn("13900000062");
        HomePageActivity home = home();
        View page = home.findViewById(R.id.home_viewpager);
        RecyclerView match = page.findViewById(R.id.recycler_policy_match);
        TestBackend.waitFor("match list", () -> match.getAdapter() != null && match.getAdapter().getItemCount() > 0);
        View declare = null;
        // Takes the first match row whose declare button is visible; if none is, declare stays
        // null and the tap below throws.
        for (int i = 0; declare == null && i < match.getAdapter().getItemCount(); i++) {
            View d = HomeTest.row(match, i).findViewById(R.id.tv_declare);
            if (d.getVisibility() == View.VISIBLE) declare = d;
        }
        HomeTest.tap(declare);
        HomeWebDetailActivity web = Robolectric.buildActivity(HomeWebDetailActivity.class, TestBackend.started(home, HomeWebDetailActivity.class)).setup().get();
        WebView view = web.findViewById(R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // The report page URL must point at the theme-detail page and carry the currently stored
        // token as its token parameter.
        assertTrue(url, url.contains("fuchi-wx/#/pages/release/theme-detail") && url.contains("&token=" + SetMgr.GetString("token", "")));
        // The shadow WebView loads nothing and calls no client, so the test calls onPageStarted
        // itself.
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null); // the report page starts, as a WebView reports it

        String other = TestBackend.signIn("13900000063");
        SetMgr.PutString("token", "");
        Object bridge = shadowOf(view).getJavascriptInterface("send");
        // Calls the JavaScript bridge registered as "send" through reflection, passing JSON that
        // carries a second account's token and the stored BASE_ID; the stored token was cleared
        // just before, so a match afterwards proves the bridge wrote it.
        bridge.getClass().getMethod("sendInfo", String.class).invoke(bridge,
                "{\"data\":{\"token\":\"" + other + "\",\"baseId\":\"" + SetMgr.GetString(Cmd.BASE_ID, "") + "\"}}");
        assertEquals(other, SetMgr.GetString("token", ""));
        // USER_ID is cleared after the bridge call, so the wait only passes once the app writes a
        // user id again.
        SetMgr.PutString(Cmd.USER_ID, "");
        TestBackend.waitFor("user stored", () -> !SetMgr.GetString(Cmd.USER_ID, "").isEmpty());

        // A one-slot array lets the callback lambda hand the chosen URIs back to the test.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The chooser sheet's buttons sit in the first child of its content view; button 0 starts
        // the gallery picker.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick(); // 从相册选择
        Intent gallery = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".jpg");
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // Returns a LocalMedia for a temporary file as the picker's RESULT_OK, in the format
        // PictureSelector produces, so the WebView callback receives that file's URI.
        shadowOf(web).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        assertEquals(Uri.fromFile(photo), picked[0][0]);
    }

    @Test
    public void webPageJumpsAndGoesBackThroughItsBridge() throws Exception {
        MainWebActivity web = Robolectric.buildActivity(MainWebActivity.class,
                new Intent().putExtra("weburl", Cmd.YzycUrl).putExtra("title", "详情")).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(Cmd.YzycUrl, shadowOf(view).getLastLoadedUrl());
        String next = TestBackend.SERVER.baseUrl() + "page/agreement.html";
        web.jumpController(next);
        // The jump is posted to the main thread, so the looper is idled before the started intent
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent child = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(next, child.getStringExtra("weburl"));
        MainWebActivity second = Robolectric.buildActivity(MainWebActivity.class, child).setup().get();
        // The second page's bridge back call must finish that activity after the looper runs.
        second.onBack("");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());
    }

    @Test
    public void hotlineDialsAfterThePermission() {
        // CALL_PHONE is granted beforehand so the tap can go straight to the dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HotLineActivity hotline = Robolectric.buildActivity(HotLineActivity.class).setup().get();
        HomeTest.tap(hotline.findViewById(R.id.dh_phone));
        Intent dial = shadowOf(hotline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" followed by the number the hotline view shows.
        assertEquals("tel:" + ((TextView) hotline.findViewById(R.id.dh_phone)).getText(), dial.getDataString());
    }

    @Test
    public void newsListOpensANoticeDetail() {
        Activity news = Robolectric.buildActivity(PolicyNewActivity.class).setup().get();
        ListView rows = news.findViewById(R.id.list_view);
        TestBackend.waitFor("news", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        // A ListView creates no child views until it is laid out; 3000 pixels is tall enough for
        // the third row to exist.
        HomeTest.lay(rows, 3000);
        // Clicks the third news row, position 2, which must open notice NT01.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent detail = TestBackend.started(news, NoticeDetailActivity.class);
        assertEquals("NT01", detail.getStringExtra("base_Id"));
        Activity notice = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        TextView title = notice.findViewById(R.id.text_title1);
        TestBackend.waitFor("notice", () -> "关于青岛政策通平台升级维护的公告".equals(title.getText().toString()));
    }
}
