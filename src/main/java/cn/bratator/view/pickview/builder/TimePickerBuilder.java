/*
 * Stores the listeners, the column flags, the dialog choice and a cancel listener, and passes them
 * unchanged to a TimePickerView when build is called; the other setters only return the builder.
 */
package cn.bratator.view.pickview.builder;

import android.content.Context;
import android.view.View;

import cn.bratator.view.pickview.listener.OnTimeSelectChangeListener;
import cn.bratator.view.pickview.listener.OnTimeSelectListener;
import cn.bratator.view.pickview.view.TimePickerView;

/**
 * 时间选择器的构建器。滚轮由 NumberPicker 实现，显示行数、行距和渐变效果的设置不起作用。
 */
public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener timeSelectListener;
    private OnTimeSelectChangeListener timeSelectChangeListener;
    /**
     * Null keeps all six columns; an array shorter than six hides the columns past its end.
     */
    private boolean[] type;
    /**
     * When false and the context is an Activity, the picker is laid over the window's decor view
     * instead of going into a Dialog.
     */
    private boolean isDialog;
    /**
     * Runs before the picker closes when cancel is tapped; may be null.
     */
    private View.OnClickListener cancelListener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.timeSelectChangeListener = listener;
        return this;
    }

    /**
     * 年、月、日、时、分、秒 是否显示
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    public TimePickerBuilder isAlphaGradient(boolean isAlphaGradient) {
        return this;
    }

    /**
     * Each call builds a new view from the current settings, so settings changed after build do
     * not reach a picker already built.
     */
    public TimePickerView build() {
        return new TimePickerView(context, timeSelectListener, timeSelectChangeListener, type, isDialog, cancelListener);
    }
}
