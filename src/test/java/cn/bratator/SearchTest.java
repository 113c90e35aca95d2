/*
 * Drives the search flow from the home screen against the local test backend under Robolectric.
 * Before each test, MainActivity is built with the first-boot flag cleared, the home tab's hot
 * keywords are awaited, the search box is clicked, and SearchLayoutActivityNew is built from the
 * intent the home tab started. One test picks a level tag and a hot keyword, submits, and follows
 * the resulting intent into PolicyCalendarActivity to check its extras and its single result. The
 * other test binds the speech service by hand, then checks a failed recognition and a successful
 * one that opens the calendar.
 */
package cn.bratator;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.idst.util.SpeechTranscriber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.homePage.SearchLayoutActivityNew;
import cn.bratator.activity.homePage.VoiceRecognitionActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.voice.ShareAsrService;
import cn.bratator.view.flowlayout.TagFlowLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search overlay from the home search box, its filters, the calendar results, voice search. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    static {
        // Reading SERVER runs TestBackend's static initialiser before any test method runs, which
        // starts the server and sets the server system property; the returned port is discarded.
        TestBackend.SERVER.port();
    }

    private SearchLayoutActivityNew search;

    @Before
    public void openSearchFromHome() {
        // Set before MainActivity is built, so its setup reads false for the first-boot flag.
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        // A static field; it is reset here before each build so one test's value does not leak
        // into the next.
        Cmd.currentPage = "1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is a child activity kept by the LocalActivityManager under the id
        // "homePage", so its views are looked up on it rather than on main.
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("homePage");
        TextView keyword = home.findViewById(R.id.keyword1);
        // Hot keywords come from the backend asynchronously, so the test waits until keyword1
        // shows text before touching the home page.
        TestBackend.waitFor("hot keywords", () -> keyword.getText().length() > 0);
        home.findViewById(R.id.edit_search).performClick();
        // The search screen is built from the very intent home started, so any extras home passed
        // reach it.
        Intent intent = TestBackend.started(home, SearchLayoutActivityNew.class);
        search = Robolectric.buildActivity(SearchLayoutActivityNew.class, intent).setup().get();
    }

    @Test
    public void hotKeyAndLevelTagOpenTheCalendarWithMatchingProjects() {
        TagFlowLayout levels = search.findViewById(R.id.flowlayout_zcdj);
        // Both tag lists fill from backend replies; the counts 7 and 5 are what the backend data
        // gives, and they must be present before a child can be clicked by index.
        TestBackend.waitFor("level tags", () -> levels.getChildCount() == 7);
        TestBackend.waitFor("theme tags", () -> ((TagFlowLayout) search.findViewById(R.id.flowlayout_zczt)).getChildCount() == 5);
        // Picking this tag is what makes the calendar intent carry city "QD" and cityStr "青岛市", as
        // asserted below.
        levels.getChildAt(2).performClick(); // 青岛市
        search.findViewById(R.id.hotkey1).performClick(); // 高新技术企业
        // The clicked keyword lands in the box followed by a comma; the box is then overwritten so
        // that sname carries only "高新技术".
        assertEquals("高新技术企业,", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        ((EditText) search.findViewById(R.id.edit_search)).setText("高新技术");
        search.findViewById(R.id.btn_search).performClick();

        Intent intent = TestBackend.started(search, PolicyCalendarActivity.class);
        assertEquals("QD", intent.getStringExtra("city"));
        assertEquals("青岛市", intent.getStringExtra("cityStr"));
        assertEquals("高新技术", intent.getStringExtra("sname"));
        // The search screen finishes itself once it has launched the calendar.
        assertTrue(search.isFinishing());
        PolicyCalendarActivity calendar = Robolectric.buildActivity(PolicyCalendarActivity.class, intent).setup().get();
        ListView list = calendar.findViewById(R.id.list_view);
        // The adapter stays null until the reply arrives, so both the null check and the count are
        // polled; exactly one matching project, P01, is expected.
        TestBackend.waitFor("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("P01", ((PolicyCaledarDto) list.getAdapter().getItem(0)).getBaseId());
    }

    @Test
    public void recognisedSpeechFillsTheBoxAndRunsTheSearch() {
        search.findViewById(R.id.voice_search).performClick();
        Intent intent = TestBackend.started(search, VoiceRecognitionActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // Permission and service binding are arranged before the voice activity is built, so they
        // are already in place from its first lifecycle call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShareAsrService service = Robolectric.buildService(ShareAsrService.class).create().get();
        // Robolectric does not start services for bindService; this makes a bind to
        // ShareAsrService hand back the binder of the instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ShareAsrService.class), service.onBind(null));
        VoiceRecognitionActivity voice = Robolectric.buildActivity(VoiceRecognitionActivity.class, intent).setup().get();

        View press = voice.findViewById(R.id.pressed_view);
        say(press, () -> ShadowToast.showedToast("未能识别，请重试")); // nothing heard: the screen lets the service go
        // Exactly one connection has been released by the voice screen after the failed attempt.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        service.onUnbind(null); // the host's part once the last client has unbound

        // Queues the text that the next recognition returns.
        SpeechTranscriber.setNextResult("创业补贴");
        EditText box = voice.findViewById(R.id.edt_content);
        // Success shows first as the recognised text in the box; the voice screen then starts the
        // calendar with that text as sname and "search" as from.
        say(press, () -> "创业补贴".equals(box.getText().toString()));
        Intent results = TestBackend.started(voice, PolicyCalendarActivity.class);
        assertEquals("创业补贴", results.getStringExtra("sname"));
        assertEquals("search", results.getStringExtra("from"));
    }

    /** Holds the talk button, then lets go until the screen has heard something. */
    private static void say(View press, BooleanSupplier heard) {
        // Presses at (10,10) with one fixed down time. The release is re-sent with the same down
        // time on every poll, so a release that the screen ignores early gets retried until heard
        // reports true or waitFor times out.
        long t = SystemClock.uptimeMillis();
        press.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestBackend.waitFor("recognition", () -> {
            press.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            return heard.getAsBoolean();
        });
    }
}
