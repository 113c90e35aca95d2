/*
 * A FlowLayout that keeps the requested line limit in mMaxLines, so one-line mode can be switched
 * off again without losing that limit.
 */
package cn.bratator.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import cn.bratator.view.flowlayout.FlowLayout;

/**
 * 订阅条件的标签容器：标签依次排开换行，可限制为单行或最多几行。
 */
public class FlowGroupView extends FlowLayout {

    private boolean mOneLine;
    private int mMaxLines = -1;

    public FlowGroupView(Context context) {
        super(context);
    }

    public FlowGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOneLine(boolean oneLine) {
        mOneLine = oneLine;
        // setOneLine(false) restores the last setMaxLines value, or -1 if none was set.
        setMaxLine(oneLine ? 1 : mMaxLines);
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        setMaxLine(mOneLine ? 1 : maxLines);
    }

    /**
     * 每一行的高度，包含超出最大行数未显示的行
     */
    public List<Integer> getmLineHeight() {
        // Returns the superclass's list itself, so changes made by callers affect it.
        return mLineHeight;
    }
}
