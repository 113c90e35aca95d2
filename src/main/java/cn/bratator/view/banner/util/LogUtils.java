/*
 * Writes error-level log messages under one fixed tag.
 */
package cn.bratator.view.banner.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {
    private static final String TAG = "banner_log";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
