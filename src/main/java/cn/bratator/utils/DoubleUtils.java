/*
 * Debounces clicks with one process-wide timestamp.
 */
package cn.bratator.utils;

import android.os.SystemClock;

/*
 * 防止重复点击
 * */
public class DoubleUtils {
    private static final long MIN_DELAY_TIME = 500;
    /**
     * Starting at -500 lets the first call pass even just after boot, since now minus -500 is
     * never below 500.
     */
    private static long m_lastClickTime = -MIN_DELAY_TIME;

    // 距上次有效点击不足 500 毫秒时返回 true（该次点击应忽略）
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= m_lastClickTime && now - m_lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        m_lastClickTime = now;
        return false;
    }
}
