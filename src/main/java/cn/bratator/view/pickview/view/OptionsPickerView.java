/*
 * Shows one wheel whose labels come from String.valueOf of each item in the caller's list. The
 * wheel is rebuilt in refreshWheels on setPicker, on setSelectOptions and on every show. option1
 * holds the chosen index; the wheel listener updates it and reports scrolling, and confirm reads
 * the wheel again before calling back.
 */
package cn.bratator.view.pickview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

import cn.bratator.view.pickview.listener.OnOptionsSelectChangeListener;
import cn.bratator.view.pickview.listener.OnOptionsSelectListener;

/**
 * 条件选择器（一列）。持有调用方的 List，每次 show 时按当前内容刷新滚轮，
 * 所以 setPicker 之后再填充的数据也能显示。
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener optionsSelectListener;
    private final OnOptionsSelectChangeListener optionsSelectChangeListener;
    private final NumberPicker wheel;
    private List<T> options1Items;
    private int option1;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, OnOptionsSelectChangeListener changeListener) {
        // Fixed to overlay mode when the context is an Activity, with no cancel listener.
        super(context, false, null);
        optionsSelectListener = listener;
        optionsSelectChangeListener = changeListener;
        wheel = addWheel();
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = newVal;
                if (optionsSelectChangeListener != null) {
                    // Only one column exists, so the other two positions are 0.
                    optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
    }

    public void setPicker(List<T> optionsItems) {
        options1Items = optionsItems;
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        this.option1 = option1;
        refreshWheels();
    }

    @Override
    protected void refreshWheels() {
        // A null list counts as empty and gives a single blank row.
        int size = options1Items == null ? 0 : options1Items.size();
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = String.valueOf(options1Items.get(i));
        }
        setWheelValues(wheel, values, option1);
        // The clamped value is copied back only when rows exist, so an index set before the data
        // arrives survives until the list is filled. For example, setSelectOptions(3) on an empty
        // list followed by four items selects row 3.
        if (size > 0) {
            option1 = wheel.getValue();
        }
    }

    @Override
    protected void returnData(View v) {
        // 没有数据时不回调，避免调用方按位置取空列表
        if (optionsSelectListener != null && options1Items != null && !options1Items.isEmpty()) {
            option1 = wheel.getValue();
            optionsSelectListener.onOptionsSelect(option1, 0, 0, v);
        }
    }
}
