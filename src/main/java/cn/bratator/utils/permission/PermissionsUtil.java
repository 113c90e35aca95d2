/*
 * Requests Android runtime permissions for an activity. A permission counts as granted if it is
 * already granted or the device is below API 23. If none are missing, the action fires at once
 * with the full list. Otherwise a headless RequestFragment is added once per host activity under a
 * fixed tag. It asks the system only for the missing permissions and keeps each pending action by
 * request code until onRequestPermissionsResult delivers the outcome.
 */
package cn.bratator.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 运行时权限申请：已授予的直接回调，其余通过一个无界面的 Fragment 向系统申请
 * */
public class PermissionsUtil {
    private static final String TAG_FRAGMENT = "cn.bratator.permission";
    /**
     * Lazily created, process-wide instance; the class holds no other state.
     */
    private static PermissionsUtil m_instance;

    public static synchronized PermissionsUtil getInstance() {
        if (m_instance == null) {
            m_instance = new PermissionsUtil();
        }
        return m_instance;
    }

    /**
     * An empty permission list counts as all granted.
     */
    public boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全部授予时 action.onAction(权限列表)，否则 action.onRefuse()。
     * showTip 目前各处都传 false，未使用。
     */
    public void requestPermissions(Activity activity, boolean showTip, Action<List<String>> action, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // The full requested list is passed back, not only the permissions that were missing.
            action.onAction(Arrays.asList(permissions));
            return;
        }
        // TabHost 里的子页面由父 Activity 接收申请结果
        Activity host = activity.getParent() != null ? activity.getParent() : activity;
        FragmentManager fm = host.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG_FRAGMENT);
        if (fragment == null) {
            fragment = new RequestFragment();
            // commitAllowingStateLoss avoids an exception when called after the host has saved its
            // state. executePendingTransactions attaches the fragment right away, so
            // requestPermissions can run on it within this same call.
            fm.beginTransaction().add(fragment, TAG_FRAGMENT).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.request(action, permissions, denied.toArray(new String[0]));
    }

    private static boolean isGranted(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static class RequestFragment extends Fragment {
        /**
         * Pending requests, indexed by request code minus one. After handling, a slot is set to
         * null rather than removed, so earlier codes keep their positions.
         */
        private final List<Object[]> m_pending = new ArrayList<>();

        @SuppressWarnings("unchecked")
        void request(Action<List<String>> action, String[] all, String[] denied) {
            m_pending.add(new Object[]{action, all});
            // The request code is the list size after adding, so the first request uses 1, the
            // second 2, and so on. Codes never repeat within one fragment instance.
            requestPermissions(denied, m_pending.size());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Codes out of range or already handled are ignored, so a duplicate or stray callback
            // does nothing.
            if (requestCode < 1 || requestCode > m_pending.size() || m_pending.get(requestCode - 1) == null) {
                return;
            }
            Object[] pending = m_pending.set(requestCode - 1, null);
            Action<List<String>> action = (Action<List<String>>) pending[0];
            String[] all = (String[]) pending[1];
            // An empty grantResults array, which the system delivers when the request is
            // interrupted, counts as a refusal. Otherwise every entry must be granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                action.onAction(Arrays.asList(all));
            } else {
                action.onRefuse();
            }
        }
    }
}
