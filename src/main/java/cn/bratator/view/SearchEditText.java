/*
 * A single-line plain-text EditText whose keyboard action key is set to search. The action itself
 * is handled by whatever listener the caller registers with setOnEditorActionListener.
 */
package cn.bratator.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索框：单行，键盘回车键为"搜索"（IME_ACTION_SEARCH），由 setOnEditorActionListener 处理
 */
public class SearchEditText extends EditText {

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }
}
