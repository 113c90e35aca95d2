// Stand-in for the Hanweb SDK's SPUtils: plain replacement so the app's code runs.
package com.hanweb.android.complat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hanweb.android.weexlib.HanwebWeex;

/**
 * init() opens the SDK's default preferences file, "USERINFO", where the login module keeps the
 * unified-login user info.
 */
public class SPUtils {
    private final SharedPreferences mPrefs;

    private SPUtils(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static SPUtils init() {
        return new SPUtils(HanwebWeex.getApplication().getSharedPreferences("USERINFO", Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }
}
