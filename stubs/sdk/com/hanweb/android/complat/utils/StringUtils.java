// Stand-in for the Hanweb SDK's StringUtils: plain replacement so the app's code runs.
package com.hanweb.android.complat.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
