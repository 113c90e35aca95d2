/*
 * A FlowLayout that builds one checkable container per adapter item and tracks which positions are
 * selected. setAdapter registers this layout as the adapter's change listener. Every change clears
 * the current selection and rebuilds all tags, re-checking the adapter's pre-selected positions.
 * Clicks go to doSelect, which relies on each child's index equalling its data position. With
 * cancelling turned off, a click on an unselected tag first unselects and reports every current
 * one, which gives single selection.
 */
package cn.bratator.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局。点击标签切换选中状态：选中后回调 onSelected(当前全部选中位置)，
 * 取消选中回调 onUnSelected(位置)。setCanCancelSelected(false) 的分组按单选处理：
 * 已选标签不能点掉，点其他标签时替换原选中项（先 onUnSelected 旧位置，再 onSelected）。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;
    private boolean mCanCancelSelected = true;
    /**
     * Selected positions in the order they were added. A copy is handed to the listener.
     */
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);

        void onUnSelected(int position);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setCanCancelSelected(boolean canCancelSelected) {
        mCanCancelSelected = canCancelSelected;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        // Registers before rebuilding so that later notifyDataChanged calls also rebuild.
        mTagAdapter.setOnDataChangedListener(this);
        // Rebuilding re-adds only the pre-selected positions, so earlier clicks are discarded.
        mSelectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @Override
    public void onChanged() {
        // Any data or selection change discards the user's clicks and re-applies the adapter's
        // pre-selection.
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // After this, each child's index equals its data position, which doSelect depends on.
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView container = new TagView(getContext());
            // The inner view copies the container's drawable state, so its state drawables follow
            // the container.
            tagView.setDuplicateParentStateEnabled(true);
            // Layout params brought by the tag view move to the container, converted to margin
            // params. Otherwise the container gets 5 dp margins on every side.
            if (tagView.getLayoutParams() != null) {
                container.setLayoutParams(generateLayoutParams(tagView.getLayoutParams()));
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                container.setLayoutParams(lp);
            }
            tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Not clickable, so clicks on the tag are handled by the container's listener.
            tagView.setClickable(false);
            container.addView(tagView);
            addView(container);
            // Pre-selected positions outside 0..count−1 never match an index here, so they are
            // ignored.
            if (preChecked.contains(i)) {
                container.setChecked(true);
                mSelectedView.add(i);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position);
                }
            });
        }
    }

    private void doSelect(int position) {
        TagView tagView = (TagView) getChildAt(position);
        if (tagView == null) {
            return;
        }
        if (tagView.isChecked()) {
            // With cancelling off, a click on a checked tag does nothing and reports nothing.
            if (!mCanCancelSelected) {
                return;
            }
            tagView.setChecked(false);
            mSelectedView.remove(position);
            if (mOnSelectListener != null) {
                mOnSelectListener.onUnSelected(position);
            }
            return;
        }
        if (!mCanCancelSelected) {
            // 单选：先取消原来选中的标签
            for (Integer old : new ArrayList<>(mSelectedView)) {
                TagView oldView = (TagView) getChildAt(old);
                if (oldView != null) {
                    oldView.setChecked(false);
                }
                mSelectedView.remove(old);
                if (mOnSelectListener != null) {
                    mOnSelectListener.onUnSelected(old);
                }
            }
        }
        tagView.setChecked(true);
        mSelectedView.add(position);
        if (mOnSelectListener != null) {
            // With cancelling on, selecting 2 then 5 reports {2} and then {2, 5}. With it off, the
            // same clicks report {2}, then onUnSelected(2), then {5}.
            mOnSelectListener.onSelected(new LinkedHashSet<>(mSelectedView));
        }
    }
}
