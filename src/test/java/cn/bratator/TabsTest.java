/*
 * Checks the bottom tab bar of MainActivity. Each tap moves the TabHost to that tab's index and
 * makes the matching child activity current. It also swaps in that tab's "on" icon and colours its
 * label blue1, while the home label turns gray. The match tab needs a signed-in user: after
 * TestBackend.signIn it opens, and without sign-in it starts LoginActivity with mark "login" and
 * the TabHost stays on tab 0.
 */
package cn.bratator;

import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.bratator.activity.homePage.HomePageActivity;
import cn.bratator.activity.homePage.PolicyMatchActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.PersonalCenterActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.utils.SetMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bottom tabs of MainActivity. */
@RunWith(AppTestRunner.class)
public class TabsTest {
    static {
        // Reading SERVER starts the backend and publishes its address before any test runs.
        TestBackend.SERVER.port();
    }

    private MainActivity main;

    @Before
    public void start() {
        SetMgr.PutBoolean(SetMgr.FIRST_BOOT, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int layoutId) {
        // Moves the shadowed clock a second forward before each tap, so consecutive taps are a
        // second apart in the app's time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(layoutId).performClick();
    }

    /**
     * The icon is checked through the shadow drawable's source resource id, since a real Drawable
     * does not record it. The label is compared with the resolved colour int of blue1.
     */
    private void assertSelected(int tab, Class<?> activity, int imageId, int iconOn, int textId) {
        TabHost tabHost = main.findViewById(R.id.tabhost);
        assertEquals(tab, tabHost.getCurrentTab());
        assertTrue(activity.isInstance(main.getLocalActivityManager().getCurrentActivity()));
        ImageView image = main.findViewById(imageId);
        assertEquals(iconOn, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(main.getResources().getColor(R.color.blue1), ((TextView) main.findViewById(textId)).getCurrentTextColor());
    }

    @Test
    public void eachTabShowsItsScreenAndHighlightsItsIcon() throws Exception {
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePageActivity);
        tap(R.id.layout_policy_calendar);
        assertSelected(1, PolicyCalendarActivity.class, R.id.image_policy_calendar, R.mipmap.policy_calendar_on, R.id.text_policy_calendar);
        assertEquals(main.getResources().getColor(R.color.gray), ((TextView) main.findViewById(R.id.text_main_page)).getCurrentTextColor());
        tap(R.id.layout_personal_center);
        assertSelected(3, PersonalCenterActivity.class, R.id.image_personal_center, R.mipmap.mine_on, R.id.text_personal_center);

        // Stores a token for this phone where the app reads it, so the next tap on the match tab
        // is made as a signed-in user.
        TestBackend.signIn("13900000002");
        tap(R.id.layout_policy_match);
        assertSelected(2, PolicyMatchActivity.class, R.id.image_policy_match, R.mipmap.policy_match_on, R.id.text_policy_match);
        tap(R.id.layout_main_page);
        assertSelected(0, HomePageActivity.class, R.id.image_main_page, R.mipmap.home_page_on, R.id.text_main_page);
    }

    @Test
    public void matchTabWithoutLoginOpensLoginAndKeepsTheTab() {
        tap(R.id.layout_policy_match);
        // The tab index is still 0, the home tab selected at start.
        assertEquals("login", TestBackend.started(main, LoginActivity.class).getStringExtra("mark"));
        assertEquals(0, ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab());
    }
}
