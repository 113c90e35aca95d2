/*
 * Keeps the chosen moment in one Calendar that starts at the current time. Each visible column
 * gets a NumberPicker whose index is mapped back to a Calendar field in onWheelChanged. After
 * every change, refreshWheels rebuilds the labels of all visible wheels, because the day count
 * depends on year and month. Confirm returns the Calendar's time.
 */
package cn.bratator.view.pickview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import cn.bratator.view.pickview.listener.OnTimeSelectChangeListener;
import cn.bratator.view.pickview.listener.OnTimeSelectListener;

/**
 * 时间选择器：type 依次为 年、月、日、时、分、秒 是否显示，默认选中当前时间。
 */
public class TimePickerView extends BasePickerView {

    /**
     * The year wheel spans 1900 to 2100, which is 201 rows; index 0 is 1900.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    // 与 type 对应的 Calendar 字段
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener timeSelectListener;
    private final OnTimeSelectChangeListener timeSelectChangeListener;
    /**
     * Entries stay null for hidden columns, and refreshWheels skips them.
     */
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, OnTimeSelectChangeListener changeListener,
                          boolean[] type, boolean isDialog, View.OnClickListener cancelListener) {
        super(context, isDialog, cancelListener);
        timeSelectListener = listener;
        timeSelectChangeListener = changeListener;
        for (int i = 0; i < FIELDS.length; i++) {
            // A null type shows all six columns; for example, {true, true, true} shows year, month
            // and day only.
            if (type == null || (i < type.length && type[i])) {
                // Copied into a final local so that each listener keeps its own field.
                final int field = FIELDS[i];
                wheels[i] = addWheel();
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheelChanged(field, newVal);
                    }
                });
            }
        }
    }

    private void onWheelChanged(int field, int index) {
        if (field == Calendar.DAY_OF_MONTH) {
            // Day labels start at 1, so index 4 means day 5.
            date.set(field, index + 1);
        } else if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // 换年/月时日期不超过当月天数
            int day = date.get(Calendar.DAY_OF_MONTH);
            // The day is set to 1 before the year or month changes, so a lenient Calendar cannot
            // roll over; otherwise moving 31 January to February would end up in early March.
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(field, field == Calendar.YEAR ? START_YEAR + index : index);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            date.set(field, index);
        }
        refreshWheels();
        if (timeSelectChangeListener != null) {
            timeSelectChangeListener.onTimeSelectChanged(date.getTime());
        }
    }

    @Override
    protected void refreshWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int first, count, select;
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    first = START_YEAR;
                    count = END_YEAR - START_YEAR + 1;
                    break;
                case Calendar.MONTH:
                case Calendar.DAY_OF_MONTH:
                    first = 1;
                    // The actual maximum of the 0-based MONTH field is 11, so adding 1 gives 12
                    // rows labelled from 1. For days, the current month's maximum is the row
                    // count, for example 30 for April.
                    count = date.getActualMaximum(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                    break;
                case Calendar.HOUR_OF_DAY:
                    first = 0;
                    count = 24;
                    break;
                default:
                    first = 0;
                    count = 60;
                    break;
            }
            String[] values = new String[count];
            for (int j = 0; j < count; j++) {
                values[j] = (first + j) + UNITS[i];
            }
            int value = date.get(FIELDS[i]);
            // MONTH is 0-based like the wheel index, so it is used as it is. Other fields subtract
            // their first label: day 15 selects index 14, and year 1950 selects index 50.
            select = FIELDS[i] == Calendar.MONTH ? value : value - first;
            setWheelValues(wheels[i], values, select);
        }
    }

    @Override
    protected void returnData(View v) {
        if (timeSelectListener != null) {
            // getTime gives a fresh Date, so the listener cannot change the picker's Calendar
            // through it.
            timeSelectListener.onTimeSelect(date.getTime(), v);
        }
    }
}
