/*
 * Frame that holds one tag's view as its first child and keeps its own checked flag. setChecked
 * mirrors that flag into the selected state and adds state_checked to the drawable state, so state
 * lists on the frame react to both.
 */
package cn.bratator.view.flowlayout;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * 包裹每个标签的容器，选中时带 checked 与 selected 状态（标签 View 复制父状态）。
 */
class TagView extends FrameLayout implements Checkable {

    private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
    private boolean isChecked;

    TagView(Context context) {
        super(context);
    }

    View getTagView() {
        return getChildAt(0);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so state_checked can be merged into the returned array without
        // overflowing it.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(states, CHECK_STATE);
        }
        return states;
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value returns early, so there is no redundant redraw.
        if (isChecked != checked) {
            isChecked = checked;
            setSelected(checked);
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }
}
