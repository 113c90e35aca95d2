/*
 * Shadow classes for Robolectric tests. RealTabHost and RealTabSpec declare no @Implementation
 * methods, so TabHost and its specs run their framework code. ActivityWithParent answers getParent
 * from the activity's own mParent field. NoSdkSandbox reports no intent as an SDK sandbox activity
 * intent, for a class outside the public Android SDK.
 */
package cn.bratator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Lets MainActivity's TabHost run for real: Robolectric's own TabHost shadow fakes its tabs. */
public class AppShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Tab activities see MainActivity as their parent, as LocalActivityManager attaches them. */
    @Implements(Activity.class)
    public static class ActivityWithParent extends ShadowActivity {
        @Implementation
        protected Activity getParent() {
            // realActivity is the activity this shadow wraps.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
