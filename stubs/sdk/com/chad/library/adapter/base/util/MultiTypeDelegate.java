// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiTypeDelegate: plain replacement so the
// app's code runs.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

/**
 * Maps each item to a view type (getItemType) and each view type to a layout.
 */
public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public final int getItemViewType(T t) {
        return getItemType(t);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
        return this;
    }

    public final int getLayoutId(int viewType) {
        int layoutResId = mLayouts.get(viewType, 0);
        if (layoutResId == 0) {
            throw new IllegalArgumentException("no layout registered for view type " + viewType);
        }
        return layoutResId;
    }
}
