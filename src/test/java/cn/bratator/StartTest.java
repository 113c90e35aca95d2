package cn.bratator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.bratator.activity.FirstWelcomeActivity;
import cn.bratator.activity.WelcomeActivity;
import cn.bratator.activity.homePage.HomePageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher, the guide on the first run, the home tab, the deep link. */
@RunWith(AppTestRunner.class)
public class StartTest {
    static {
        // Reading SERVER starts the backend and publishes its address before any test runs.
        TestBackend.SERVER.port();
    }

    /**
     * Takes the very next started intent off the shadow's queue, with no skipping; a second call
     * returns the one after it, or null when none is left.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenHomeAndLaterRunsGoStraightHome() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent guideIntent = started(welcome);
        assertEquals(FirstWelcomeActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(FirstWelcomeActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.first_welcome_viewpager);
        // ViewPager child order need not match page order, so the loop finds the page holding
        // imageView2 by search and clicks that page instead of using an index.
        pager.setCurrentItem(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.findViewById(R.id.imageView2) != null) {
                page.performClick();
            }
        }
        Intent mainIntent = started(guide);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        HomePageActivity home = (HomePageActivity) main.getLocalActivityManager().getActivity("homePage");
        TextView keyword = home.findViewById(R.id.keyword1);
        TestBackend.waitFor("hot keywords", () -> "高新技术企业".equals(keyword.getText().toString()));

        // Robolectric clears toasts between tests, so null here means no toast at all was shown
        // during this start.
        assertNull("no error toast at start", ShadowToast.getLatestToast());

        // FIRST_BOOT is not reset here, so this launch reads what the guide run saved and skips
        // the guide.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void pushLinkGoesToWelcomeWithIspush() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bratator://cn.bratator/open?isFromPush=true"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent next = started(main);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("ispush", false));
        assertEquals(true, main.isFinishing());
    }
}
