// Stand-in for XXPermissions' Permission constants: plain replacement so the app's code runs.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final class Group {
        /** 存储权限 */
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
