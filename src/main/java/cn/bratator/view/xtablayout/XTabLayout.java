/*
 * Horizontal scrolling row of text tabs, kept in mTabs and mTabStrip and rebuilt from a
 * PagerAdapter's titles whenever the adapter is set or reports a data change. selectTab is the
 * single path for changing the selection. Tab clicks call it with updatePager true to move the
 * ViewPager, while the page listener calls it with false. The check for an already selected tab
 * keeps the two from bouncing back. The strip subclass draws the indicator under the selected tab
 * after its children are drawn.
 */
package cn.bratator.view.xtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏：标签取自 PagerAdapter 的 getPageTitle，与 ViewPager 双向联动
 * （点标签切页，翻页选中标签），选中标签文字变色（默认蓝色，可由 xTabTextColor、xTabSelectedTextColor 设置）并在下方画同色指示条。
 */
public class XTabLayout extends HorizontalScrollView {

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#1F6FD8");

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Handle for one tab: its parent, its TextView and its index in mTabs.
     */
    public static final class Tab {
        private final XTabLayout mParent;
        private final TextView mView;
        private int mPosition;

        Tab(XTabLayout parent, TextView view, int position) {
            mParent = parent;
            mView = view;
            mPosition = position;
        }

        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this, true);
        }
    }

    private final int mTextColor;
    private final int mSelectedTextColor;
    private final LinearLayout mTabStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mAdapterObserver;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport makes the strip at least as wide as this view, so the weighted tabs
        // can spread out when they fit.
        setFillViewport(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTabLayout);
        mTextColor = a.getColor(R.styleable.XTabLayout_xTabTextColor, COLOR_NORMAL);
        mSelectedTextColor = a.getColor(R.styleable.XTabLayout_xTabSelectedTextColor, COLOR_SELECTED);
        a.recycle();
        final Paint paint = new Paint();
        paint.setColor(mSelectedTextColor);
        // The indicator is 2dp tall and painted in the selected text color.
        final int indicatorHeight = dp(2);
        mTabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (mSelectedTab != null) {
                    View v = mSelectedTab.mView;
                    // Spans the tab's text area, inside its left and right padding, along the
                    // strip's bottom edge.
                    canvas.drawRect(v.getLeft() + v.getPaddingLeft(), getHeight() - indicatorHeight,
                            v.getRight() - v.getPaddingRight(), getHeight(), paint);
                }
            }
        };
        mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener added twice is kept once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Detaches from any earlier ViewPager first, so an old pager cannot keep changing the
        // selection.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        // Null unbinds both pager and adapter and clears the tabs.
        if (viewPager == null) {
            setPagerAdapter(null);
            return;
        }
        // One listener object is reused for every pager.
        if (mPageChangeListener == null) {
            mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Tab tab = getTabAt(position);
                    // Skips the tab that is already selected, and passes false so the pager is not
                    // asked to change again.
                    if (tab != null && tab != mSelectedTab) {
                        selectTab(tab, false);
                    }
                }
            };
        }
        viewPager.addOnPageChangeListener(mPageChangeListener);
        setPagerAdapter(viewPager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        setPagerAdapter(adapter);
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        // Unregisters the observer from the old adapter, so only the current adapter rebuilds the
        // tabs.
        if (mPagerAdapter != null && mAdapterObserver != null) {
            mPagerAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            if (mAdapterObserver == null) {
                mAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        // notifyDataSetChanged on the adapter rebuilds every tab.
                        populateFromPagerAdapter();
                    }
                };
            }
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        // Rebuilds from scratch: old tabs and the selection are dropped, so the next selectTab
        // sends onTabSelected with no onTabUnselected.
        mTabStrip.removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
        if (mPagerAdapter == null) {
            return;
        }
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            addTab(mPagerAdapter.getPageTitle(i));
        }
        // Uses the pager's current page only when the pager shows this same adapter; otherwise the
        // first tab, if any, is selected.
        int current = mViewPager != null && mViewPager.getAdapter() == mPagerAdapter ? mViewPager.getCurrentItem() : 0;
        Tab tab = getTabAt(current);
        if (tab != null) {
            selectTab(tab, false);
        }
    }

    private void addTab(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(mTextColor);
        view.setPadding(dp(12), 0, dp(12), 0);
        // Position is the tab's index at the time it is added, which matches the adapter's page
        // index.
        final Tab tab = new Tab(this, view, mTabs.size());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        mTabs.add(tab);
        // WRAP_CONTENT with weight 1: tabs keep at least their text width, and leftover width is
        // shared equally.
        mTabStrip.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
    }

    void selectTab(Tab tab, boolean updatePager) {
        Tab old = mSelectedTab;
        if (old == tab) {
            // Listeners run from the last added to the first.
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onTabReselected(tab);
            }
        } else {
            if (old != null) {
                old.mView.setTextColor(mTextColor);
                old.mView.setSelected(false);
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    mListeners.get(i).onTabUnselected(old);
                }
            }
            mSelectedTab = tab;
            tab.mView.setTextColor(mSelectedTextColor);
            tab.mView.setSelected(true);
            // Redraws the strip so the indicator moves to the new tab.
            mTabStrip.invalidate();
            scrollToTab(tab.mView);
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onTabSelected(tab);
            }
        }
        // Moves the pager only when asked and only when it is on another page, for example after a
        // click on tab 2 while page 0 is showing.
        if (updatePager && mViewPager != null && mViewPager.getCurrentItem() != tab.getPosition()) {
            mViewPager.setCurrentItem(tab.getPosition());
        }
    }

    private void scrollToTab(final View view) {
        // Posted so the scroll runs after pending layout, when the tab's position is known.
        post(new Runnable() {
            @Override
            public void run() {
                // Centers the tab: a tab at left 600 with width 100, in a 400-wide view, scrolls
                // to 600 − 150 = 450.
                smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
            }
        });
    }
}
