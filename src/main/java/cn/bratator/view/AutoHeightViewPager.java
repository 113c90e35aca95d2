/*
 * A ViewPager that, unless its height is fixed exactly, sizes itself to the page at the current
 * item, and can switch off swipe handling. A page-selected listener calls requestLayout so that
 * onMeasure runs again for the new page. onMeasure finds the current page by reading each page's
 * position through reflection in pagePosition.
 */
package cn.bratator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 高度随当前页内容变化的 ViewPager（换页后 requestLayout 重新量高），可禁止手势滑动
 */
public class AutoHeightViewPager extends ViewPager {

    private boolean noScroll = false;
    private static Field s_positionField;

    public AutoHeightViewPager(Context context) {
        this(context, null);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 换页后按新页重新量高
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager neither intercepts nor consumes touches, so swipes go to
        // the pages while setCurrentItem still switches them.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // 先让 ViewPager 建好当前页，再量当前页的高度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = 0;
        int tallest = 0;
        boolean found = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.isDecor || child.getVisibility() == GONE) {
                continue;
            }
            // Each page is measured with an UNSPECIFIED height so it reports its full content
            // height. Example: pages of 300 and 500 px with item 0 current give 300 plus vertical
            // padding.
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tallest = Math.max(tallest, child.getMeasuredHeight());
            if (pagePosition(lp) == getCurrentItem()) {
                height = child.getMeasuredHeight();
                found = true;
            }
        }
        // When no page matches, as when reflection fails and every position reads -1, the tallest
        // page is used.
        if (!found) {
            height = tallest;
        }
        height += getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    // ViewPager.LayoutParams 的页序号不对外公开
    private static int pagePosition(LayoutParams lp) {
        try {
            if (s_positionField == null) {
                // Looked up once and cached in a static field shared by all instances.
                s_positionField = LayoutParams.class.getDeclaredField("position");
                s_positionField.setAccessible(true);
            }
            return s_positionField.getInt(lp);
        } catch (Exception e) {
            return -1;
        }
    }
}
