/*
 * Finishes the given activity after five minutes with no reported activity, using a single delayed
 * Runnable on the main looper.
 */
package cn.bratator.utils.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面无操作 5 分钟后自动关闭；每次有操作（onActivity）重新计时
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_finish;

    public InactivityTimer(final Activity activity) {
        m_finish = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        // Removing before re-posting keeps at most one pending finish, so each call restarts the
        // full five-minute window.
        m_handler.removeCallbacks(m_finish);
        m_handler.postDelayed(m_finish, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        m_handler.removeCallbacks(m_finish);
    }
}
