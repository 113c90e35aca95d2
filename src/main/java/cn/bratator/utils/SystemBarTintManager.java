/*
 * Colours one activity's status bar from a colour resource. setStatusBarTintEnabled(true) must be
 * called before setStatusBarTintResource, or that call does nothing; below API 21 it does nothing
 * either.
 */
package cn.bratator.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/*
 * 状态栏着色（API 21 起用 Window.setStatusBarColor）
 * */
public class SystemBarTintManager {
    private final Activity m_activity;
    private boolean m_bEnabled;

    public SystemBarTintManager(Activity activity) {
        m_activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        m_bEnabled = enabled;
    }

    public void setStatusBarTintResource(int res) {
        if (!m_bEnabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = m_activity.getWindow();
        // Translucent status is cleared and system-bar backgrounds are enabled, because
        // setStatusBarColor has no visible effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(m_activity.getResources().getColor(res));
    }
}
