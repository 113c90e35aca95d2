/*
 * Parses attribute text into an ordered key-value map, then returns the values as strings or as
 * numbers.
 */
package cn.bratator.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 属性包：文本形如 key1=value1&key2=value2，值按 URL 编码（UTF-8），
 * 也可按行分隔；每项以第一个 '=' 分开键和值
 * */
public class CmdPacket {
    private final Map<String, String> m_attribs = new LinkedHashMap<>();

    public CmdPacket() {
    }

    public void SetString(String str) {
        // Clearing first means each call replaces the previous attributes instead of merging with
        // them.
        m_attribs.clear();
        if (str == null) {
            return;
        }
        for (String item : str.split("[&\\r\\n]+")) {
            int pos = item.indexOf('=');
            // Skips items with no '=' or an empty key: "a=1&b=x%3Dy\nc" gives a = "1" and b =
            // "x=y", and c is dropped.
            if (pos <= 0) {
                continue;
            }
            // A repeated key keeps its first position in the map but takes the last value.
            m_attribs.put(item.substring(0, pos).trim(), decode(item.substring(pos + 1)));
        }
    }

    // 不存在的属性返回 ""
    public String GetAttrib(String key) {
        String value = m_attribs.get(key);
        return value == null ? "" : value;
    }

    // 无符号长整数属性，不存在或不是数字时返回 0
    public long GetAttribUL(String key) {
        try {
            return Long.parseLong(GetAttrib(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape, such as a lone "%", leaves the raw text in place.
            return value;
        }
    }
}
