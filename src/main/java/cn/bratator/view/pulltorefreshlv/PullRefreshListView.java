/*
 * Adds pull-to-refresh and load-more to a ListView by changing its own top and bottom padding
 * instead of adding rows, then drawing status text into that padding in dispatchDraw. onTouchEvent
 * turns a downward drag at the top into header height and starts a refresh on release past the
 * threshold. onScroll, onScrollStateChanged and an upward swipe on release all go through
 * loadIfAtEnd. mRefreshing and mLoading stay set until the caller calls onRefreshComplete or
 * onLoadComplete, and while either is set neither gesture starts the other.
 */
package cn.bratator.view.pulltorefreshlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的 ListView。不添加任何头/尾行，行号即数据下标：
 * 下拉的提示画在顶部留白里，加载中的提示画在底部留白里。
 * 在顶部下拉超过阈值松手回调 onRefresh；滑到最后一行（或在底部上拉）回调 onLoad，
 * 需 pullLoadEnabled 且 hasMoreData，且当前不在刷新/加载中。
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullListener {
        void onRefresh();

        void onLoad();
    }

    private OnPullListener mOnPullListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = true;
    private boolean mHasMoreData = true;
    private boolean mRefreshing;
    private boolean mLoading;

    /**
     * The header height a release must reach to refresh, 60dp; at density 2.0 that is 120 pixels.
     */
    private final int mThreshold;
    /**
     * Extra bottom padding of 40dp, kept while loading to hold the loading text.
     */
    private final int mFooterHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means the list's own padding has not been captured yet. saveBasePadding reads it once, so
     * later updates add header and footer to the original values instead of stacking on earlier
     * ones.
     */
    private int mBasePaddingTop = -1;
    private int mBasePaddingBottom;
    private int mHeaderHeight;
    private float mDownY;
    /**
     * True once a drag has been taken over as a pull; the pull then owns the rest of the gesture.
     */
    private boolean mPulling;
    private int mScrollState = SCROLL_STATE_IDLE;

    public PullRefreshListView(Context context) {
        this(context, null);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThreshold = (int) (60 * density);
        mFooterHeight = (int) (40 * density);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // Registers itself so that scroll events can trigger loading.
        super.setOnScrollListener(this);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        mOnPullListener = onPullListener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    public void setPullLoadEnabled(boolean enable) {
        mPullLoadEnabled = enable;
    }

    public boolean getPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
    }

    /**
     * 只切换刷新提示，不回调 onRefresh
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // The header is held open at threshold height while refreshing.
        setHeaderHeight(refreshing ? mThreshold : 0);
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    public void onLoadComplete() {
        mLoading = false;
        updatePadding();
    }

    private void saveBasePadding() {
        if (mBasePaddingTop < 0) {
            mBasePaddingTop = getPaddingTop();
            mBasePaddingBottom = getPaddingBottom();
        }
    }

    private void setHeaderHeight(int height) {
        saveBasePadding();
        mHeaderHeight = Math.max(0, height);
        updatePadding();
    }

    private void updatePadding() {
        saveBasePadding();
        setPadding(getPaddingLeft(), mBasePaddingTop + mHeaderHeight, getPaddingRight(),
                mBasePaddingBottom + (mLoading ? mFooterHeight : 0));
        invalidate();
    }

    private boolean isAtTop() {
        // An empty list counts as at top; otherwise the first row must be position 0 with its top
        // not above the padding edge.
        return getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // An empty adapter never counts as bottom, so an empty list cannot start a load.
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mThreshold);
        if (mOnPullListener != null) {
            mOnPullListener.onRefresh();
        }
    }

    private void loadIfAtEnd() {
        if (mPullLoadEnabled && mHasMoreData && !mLoading && !mRefreshing && isAtBottom()) {
            // Set before the callback so further scroll events do not start a second load.
            mLoading = true;
            updatePadding();
            if (mOnPullListener != null) {
                mOnPullListener.onLoad();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Once pulling, the gesture keeps feeding the header even if dy goes negative;
                // setHeaderHeight clamps that to 0.
                if (mPulling || (mPullRefreshEnabled && !mRefreshing && !mLoading && dy > 0 && isAtTop())) {
                    if (!mPulling) {
                        // 交给下拉处理，取消列表自身的按下/滚动
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // A copy sent as ACTION_CANCEL lets ListView drop its pressed row and
                        // scroll tracking before the pull takes over.
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // The header grows at half the finger distance: a 300-pixel drag gives 150,
                    // which is past the 120-pixel threshold at density 2.0.
                    setHeaderHeight((int) (dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // A cancel always collapses the header, even past the threshold.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeaderHeight >= mThreshold) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                // An upward swipe of more than half the threshold, 30dp, can start a load at
                // release without any scroll event.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mThreshold / 2) {
                    loadIfAtEnd();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            loadIfAtEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // During scrolling, every scroll tick checks for the end; the idle case is handled in
        // onScrollStateChanged.
        if (mScrollState != SCROLL_STATE_IDLE) {
            loadIfAtEnd();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Offset that centers text on a y position: ascent is negative, so half of -(ascent +
        // descent) moves the baseline down to the middle of the glyphs.
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        if (mHeaderHeight > 0) {
            String text = mRefreshing ? "正在刷新..." : (mHeaderHeight >= mThreshold ? "松开刷新" : "下拉刷新");
            // The middle of the header band, which starts below the original top padding.
            canvas.drawText(text, getWidth() / 2f, mBasePaddingTop + mHeaderHeight / 2f + baseline, mPaint);
        }
        if (mLoading) {
            canvas.drawText("正在加载...", getWidth() / 2f,
                    getHeight() - mBasePaddingBottom - mFooterHeight / 2f + baseline, mPaint);
        }
    }
}
