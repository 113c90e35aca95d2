/*
 * Base RecyclerView adapter for Banner that maps adapter positions onto a data list. In infinite
 * mode with more than one item, it reports LOOP_TIMES copies of the data and starts in the middle
 * copy. Every position is reduced modulo the data size before binding and click handling.
 * Subclasses create holders and bind one data item together with its data index and the data size.
 */
package cn.bratator.view.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.bratator.view.banner.listener.OnBannerListener;

/**
 * 轮播的数据适配器。无限循环时把数据重复多遍，getRealPosition 换算回数据下标。
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // 无限循环时数据重复的遍数
    static final int LOOP_TIMES = 1000;

    /**
     * The caller's list is kept as given. A null list leaves this empty list, so every count is 0.
     */
    protected List<T> mDatas = new ArrayList<>();
    private OnBannerListener<T> mOnBannerListener;
    private boolean mInfiniteLoop;

    public BannerAdapter(List<T> datas) {
        if (datas != null) {
            mDatas = datas;
        }
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);

    public void setOnBannerListener(OnBannerListener<T> listener) {
        mOnBannerListener = listener;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        mInfiniteLoop = infiniteLoop;
    }

    public int getRealCount() {
        return mDatas.size();
    }

    public int getRealPosition(int position) {
        int count = getRealCount();
        // Returns 0 for empty data instead of dividing by zero. For example, position 1502 with 3
        // items gives 2.
        return count == 0 ? 0 : position % count;
    }

    /**
     * 第一页的位置：无限循环时从中间开始，两边都能滑
     */
    public int getStartPosition() {
        // For example, 4 items give 2000: a first data item with about 2000 pages on each side of
        // it.
        return isLooping() ? getRealCount() * (LOOP_TIMES / 2) : 0;
    }

    private boolean isLooping() {
        // A single item never loops, so it can't be swiped onto a copy of itself.
        return mInfiniteLoop && getRealCount() > 1;
    }

    @Override
    public int getItemCount() {
        // For example, 4 looping items report 4000 positions.
        return isLooping() ? getRealCount() * LOOP_TIMES : getRealCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final int realPosition = getRealPosition(position);
        // With empty data getItemCount is 0, so no bind reaches this lookup.
        final T data = mDatas.get(realPosition);
        onBindView(holder, data, realPosition, getRealCount());
        // The listener is reattached on every bind because holders are reused. data and
        // realPosition are captured at bind time, while the listener field is read at click time,
        // so a listener set later applies to pages that are already bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBannerListener != null) {
                    mOnBannerListener.OnBannerClick(data, realPosition);
                }
            }
        });
    }
}
