/*
 * Data source for TagFlowLayout. It supplies the count, the items and one view per position, holds
 * the positions to pre-select, and tells its single registered listener to rebuild whenever the
 * data or the selection changes.
 */
package cn.bratator.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的数据源。持有调用方的 List 本身，数据改变后 notifyDataChanged 重建标签。
 * setSelectedList 设置预选中的位置（超出数据范围的位置被忽略）。
 */
public abstract class TagAdapter<T> {

    /**
     * Kept as given. The array constructor wraps the array with Arrays.asList, which gives a
     * fixed-size list backed by the array.
     */
    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    /**
     * Positions shown as checked on the next rebuild. Being a set, duplicate positions collapse
     * into one.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<>();

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = Arrays.asList(datas);
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        // Replaces the previous selection rather than merging with it, and null clears it. The
        // change then triggers a rebuild.
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    /**
     * Returns the live set, not a copy.
     */
    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void notifyDataChanged() {
        // Before any layout registers itself this does nothing; the selection is applied when
        // setAdapter later rebuilds.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
