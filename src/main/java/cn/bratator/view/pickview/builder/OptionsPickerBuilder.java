/*
 * Collects a context, a confirm listener and an optional scroll listener, then hands them to a new
 * OptionsPickerView in build; each setter returns the builder for chaining.
 */
package cn.bratator.view.pickview.builder;

import android.content.Context;

import cn.bratator.view.pickview.listener.OnOptionsSelectChangeListener;
import cn.bratator.view.pickview.listener.OnOptionsSelectListener;
import cn.bratator.view.pickview.view.OptionsPickerView;

/**
 * 条件选择器的构建器
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener optionsSelectListener;
    /**
     * May stay null; the view then skips change callbacks.
     */
    private OnOptionsSelectChangeListener optionsSelectChangeListener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        this.optionsSelectChangeListener = listener;
        return this;
    }

    /**
     * 滚轮由 NumberPicker 实现，固定显示 3 行，此设置不起作用
     */
    public OptionsPickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    /**
     * The element type is chosen at the call site; each call creates a fresh view, shown as an
     * Activity overlay or a Dialog by BasePickerView.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, optionsSelectListener, optionsSelectChangeListener);
    }
}
