/*
 * Lays children out left to right and starts a new line when the next child would exceed the inner
 * width. onMeasure records each line's height in mLineHeight and each child's line index in
 * mChildLine. onLayout reuses both lists, so layout depends on a measure pass over the same
 * children. A maximum line count limits the measured width and height to the first lines and
 * collapses children on later lines to zero size. The line list still counts every line.
 */
package cn.bratator.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子 View 从左到右排列，放不下时换行。maxLine 大于 0 时只显示前 maxLine 行，
 * 行数统计（getTotalLines）仍包含被隐藏的行，用于"更多/收起"按钮。
 */
public class FlowLayout extends ViewGroup {

    /**
     * The height of every line from the latest measure, hidden lines included. Its size is what
     * getTotalLines reports.
     */
    protected List<Integer> mLineHeight = new ArrayList<>();
    /**
     * One entry per child index: the child's line number, or -1 for a GONE child.
     */
    private List<Integer> mChildLine = new ArrayList<>();
    /**
     * A value of 0 or below means no line limit.
     */
    private int mMaxLine = -1;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 最多显示的行数，-1（或 0）为不限
     */
    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        requestLayout();
    }

    /**
     * 全部标签排开所需的行数（上次测量结果）
     */
    public int getTotalLines() {
        return mLineHeight.size();
    }

    private boolean isLineShown(int line) {
        return mMaxLine <= 0 || line < mMaxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int available = sizeWidth - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width sets no limit, so every child goes on a single line.
        boolean unbounded = modeWidth == MeasureSpec.UNSPECIFIED;

        mLineHeight.clear();
        mChildLine.clear();
        int lineWidth = 0, lineHeight = 0, maxWidth = 0, shownHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                mChildLine.add(-1);
                continue;
            }
            // Each child is measured against the parent's specs with nothing marked as used. The
            // child's own margins are subtracted inside measureChildWithMargins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A line only breaks when it already holds something. For example, with 300 px
            // available, a line at 250 px and an 80 px child, the child moves to a new line. A
            // child wider than the row still sits alone on its own line.
            if (lineWidth > 0 && !unbounded && lineWidth + childWidth > available) {
                mLineHeight.add(lineHeight);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // The current line's index equals the number of lines closed so far.
            mChildLine.add(mLineHeight.size());
            // Only shown lines count toward the width, so hidden lines never widen the layout.
            if (isLineShown(mLineHeight.size())) {
                maxWidth = Math.max(maxWidth, lineWidth);
            }
        }
        // Closes the last open line. With no visible children the list stays empty and both totals
        // are 0.
        if (lineWidth > 0) {
            mLineHeight.add(lineHeight);
        }
        // For example, three 40 px lines with maxLine 2 give a shown height of 80.
        for (int line = 0; line < mLineHeight.size() && isLineShown(line); line++) {
            shownHeight += mLineHeight.get(line);
        }
        int width = maxWidth + getPaddingLeft() + getPaddingRight();
        int height = shownHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int currentLine = 0;
        // Also bounded by mChildLine in case children were added since the last measure.
        for (int i = 0; i < getChildCount() && i < mChildLine.size(); i++) {
            View child = getChildAt(i);
            int line = mChildLine.get(i);
            if (line < 0) {
                continue;
            }
            if (!isLineShown(line)) {
                // 超出最大行数的标签不显示
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The first child of a new line moves down by the height of the line just finished.
            // Every line holds at least one child, so the line numbers rise by exactly one at a
            // time.
            if (line != currentLine) {
                top += mLineHeight.get(currentLine);
                currentLine = line;
                left = getPaddingLeft();
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Copies margins when the source already has them; other params become margin params with
        // zero margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other types makes the framework convert them through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }
}
