/*
 * Draws a row of dots, one per page, with the current page in blue. Banner feeds it through
 * onPageChanged, which requests a new layout only when the count changes and otherwise just
 * redraws. With one page or none, it measures to zero content width and draws nothing.
 */
package cn.bratator.view.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器：一页一个点，当前页为蓝色
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Truncated to whole pixels. For example, 3 dp at density 2.75 gives 8 px.
     */
    private final int mRadius;
    private final int mSpace;
    private int mCount;
    private int mCurrent;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = (int) (3 * density);
        mSpace = (int) (6 * density);
    }

    public void onPageChanged(int count, int current) {
        // The width depends only on the dot count, so a change of the current page needs only a
        // redraw.
        boolean resize = count != mCount;
        mCount = count;
        mCurrent = current;
        if (resize) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 5 dots with radius 8 and spacing 16 give 5·16 + 4·16 = 144 px, plus
        // padding.
        int width = mCount <= 1 ? 0 : mCount * mRadius * 2 + (mCount - 1) * mSpace;
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                mRadius * 2 + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCount <= 1) {
            return;
        }
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.parseColor("#1F6FD8") : Color.parseColor("#CCCCCC"));
            // The centre of dot i is one radius in from the left padding, plus i steps of diameter
            // and spacing. For example, i = 2 with radius 8 and spacing 16 gives 8 + 2·32 = 72 px
            // from the padding.
            float cx = getPaddingLeft() + mRadius + i * (mRadius * 2 + mSpace);
            canvas.drawCircle(cx, getPaddingTop() + mRadius, mRadius, mPaint);
        }
    }
}
