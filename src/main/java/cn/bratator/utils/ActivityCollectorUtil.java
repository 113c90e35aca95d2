/*
 * Keeps a static list of open activities so that finishAllActivity can close them all at once.
 */
package cn.bratator.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
 * 记录打开的 Activity，便于一次全部关闭
 * */
public class ActivityCollectorUtil {
    private static final List<Activity> m_activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check keeps each activity in the list only once.
        if (!m_activities.contains(activity)) {
            m_activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        m_activities.remove(activity);
    }

    public static void finishAllActivity() {
        // Loops over a copy, so removeActivity calls made during the loop cannot disturb it;
        // activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(m_activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        m_activities.clear();
    }
}
