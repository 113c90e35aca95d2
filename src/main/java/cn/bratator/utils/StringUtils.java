/*
 * Null-tolerant emptiness checks and text-view reading helpers. The EditText check reads through
 * getEditText, so input made only of whitespace counts as empty.
 */
package cn.bratator.utils;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Collection;

/*
 * 字符串工具
 * */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Nothing is trimmed here: " " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    // 输入框内容（去掉首尾空格）为空
    public static boolean isEmpty(EditText editText) {
        return isEmpty(getEditText(editText));
    }

    // 输入框（或文本框）内容，去掉首尾空格
    public static String getEditText(TextView textView) {
        // A null view or null text gives "" rather than null, so callers can chain string calls
        // safely on the result.
        if (textView == null || textView.getText() == null) {
            return "";
        }
        return textView.getText().toString().trim();
    }

    // 显示用：null 显示为空串
    public static String checkEmpty(String str) {
        return str == null ? "" : str;
    }
}
