/*
 * Encodes strings as single-line Base64.
 */
package cn.bratator.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    // UTF-8 字节的 Base64，不换行（用于 Authorization 头）
    public static String encode(String str) {
        // For example, "ab" gives "YWI=".
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
