/*
 * Provides a horizontal carousel that pages one item at a time, using a RecyclerView with a
 * PagerSnapHelper. A self-reposting task scrolls to the next page every LOOP_TIME ms. Whenever
 * scrolling settles, setCurrentItem stores the snapped adapter position, moves it back toward the
 * middle in infinite mode, and passes the data count and index to the optional dot indicator. The
 * loop is only scheduled while the carousel is attached, auto-loop is on and an adapter is set,
 * and a touch pauses it from down until up or cancel.
 */
package cn.bratator.view.banner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.view.banner.adapter.BannerAdapter;
import cn.bratator.view.banner.indicator.CircleIndicator;
import cn.bratator.view.banner.listener.OnBannerListener;

/**
 * 轮播：横向一页一页滑动（RecyclerView + PagerSnapHelper），默认每 3 秒自动翻页，
 * 手指按住时暂停。点击页面通过 OnBannerListener 回调数据和数据下标。
 */
public class Banner extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long LOOP_TIME = 3000;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private BannerAdapter mAdapter;
    private OnBannerListener mOnBannerListener;
    private CircleIndicator mIndicator;
    private boolean mAutoLoop = true;
    /**
     * The adapter position of the page last settled on, not the data index.
     */
    private int mCurrentItem;
    private RecyclerView.ItemDecoration mGalleryDecoration;

    /**
     * The task reposts itself after every run, so once started it keeps ticking even with zero or
     * one item, just without scrolling. Only removeCallbacks stops it.
     */
    private final Runnable mLoopTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getItemCount() > 1) {
                // Wraps to the first page after the last. For example, with 3 items and current 2,
                // next is 0.
                int next = mCurrentItem + 1 >= mAdapter.getItemCount() ? 0 : mCurrentItem + 1;
                mRecyclerView.smoothScrollToPosition(next);
            }
            postDelayed(this, LOOP_TIME);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The snap view is only final once scrolling is idle. Reading it mid-scroll would
                // report pages passed through on the way.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snap = mSnapHelper.findSnapView(mLayoutManager);
                    if (snap != null) {
                        setCurrentItem(mLayoutManager.getPosition(snap));
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(BannerAdapter adapter, boolean isInfiniteLoop) {
        mAdapter = adapter;
        // The loop flag must be set before the adapter is attached and before getStartPosition
        // runs, because both the item count and the start position depend on it.
        adapter.setInfiniteLoop(isInfiniteLoop);
        // Re-applies a listener set earlier through setOnBannerListener, so the two setters can be
        // called in either order.
        adapter.setOnBannerListener(mOnBannerListener);
        mRecyclerView.setAdapter(adapter);
        // For example, 3 items with infinite loop start at 1500; otherwise the start is 0.
        int start = adapter.getStartPosition();
        mLayoutManager.scrollToPosition(start);
        setCurrentItem(start);
        restartLoop();
    }

    @SuppressWarnings("unchecked")
    public void setOnBannerListener(OnBannerListener listener) {
        mOnBannerListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnBannerListener(listener);
        }
    }

    /**
     * attachToBanner 为 true 时指示器显示在轮播底部，否则由调用方自己摆放
     */
    public void setIndicator(CircleIndicator indicator, boolean attachToBanner) {
        // Only removes an old indicator that this carousel added itself. One placed by the caller
        // is left where it is.
        if (mIndicator != null && mIndicator.getParent() == this) {
            removeView(mIndicator);
        }
        mIndicator = indicator;
        if (attachToBanner) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            lp.bottomMargin = dp(10);
            addView(indicator, lp);
        }
        // Shows the current page right away instead of waiting for the next page change.
        updateIndicator();
    }

    /**
     * Takes effect at once: false cancels the pending tick, and true schedules one LOOP_TIME from
     * now if attached with an adapter.
     */
    public void isAutoLoop(boolean autoLoop) {
        mAutoLoop = autoLoop;
        restartLoop();
    }

    /**
     * 画廊效果：两侧各露出 itemWidth dp 的相邻页，页间距 pageMargin dp
     */
    public void setBannerGalleryEffect(int itemWidth, int pageMargin) {
        final int margin = dp(pageMargin);
        // For example, itemWidth 20 and pageMargin 10 give 30 dp of padding on each side. Because
        // clipToPadding is false, the neighbouring pages draw into that padding.
        int padding = dp(itemWidth) + margin;
        mRecyclerView.setPadding(padding, 0, padding, 0);
        mRecyclerView.setClipToPadding(false);
        // Replaces the previous decoration so that repeated calls do not stack their offsets.
        if (mGalleryDecoration != null) {
            mRecyclerView.removeItemDecoration(mGalleryDecoration);
        }
        mGalleryDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = margin / 2;
                // Splits the page gap between the two sides, giving any odd pixel to the right.
                // For example, 27 px becomes 13 on the left and 14 on the right.
                outRect.right = margin - margin / 2;
            }
        };
        mRecyclerView.addItemDecoration(mGalleryDecoration);
    }

    private void setCurrentItem(int position) {
        // Empty or single-item data skips the recentring below.
        if (mAdapter != null && mAdapter.getRealCount() > 1) {
            int count = mAdapter.getItemCount();
            int real = mAdapter.getRealPosition(position);
            // 无限循环接近两端时跳回中间同一页
            if (count > mAdapter.getRealCount() && (position < mAdapter.getRealCount() || position >= count - mAdapter.getRealCount())) {
                position = mAdapter.getStartPosition() + real;
                mLayoutManager.scrollToPosition(position);
            }
        }
        mCurrentItem = position;
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicator != null && mAdapter != null) {
            // The indicator receives the data count and data index, never adapter positions.
            mIndicator.onPageChanged(mAdapter.getRealCount(), mAdapter.getRealPosition(mCurrentItem));
        }
    }

    private void restartLoop() {
        removeCallbacks(mLoopTask);
        // Calls made before attachment post nothing. onAttachedToWindow starts the loop later.
        if (mAutoLoop && mAdapter != null && isAttachedToWindow()) {
            postDelayed(mLoopTask, LOOP_TIME);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // dispatchTouchEvent sees each event before the RecyclerView does. This lets the tick be
        // cancelled as soon as a finger goes down, so the auto-scroll does not fight the drag.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mLoopTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending tick so nothing runs after the view leaves the window.
        removeCallbacks(mLoopTask);
        super.onDetachedFromWindow();
    }
}
