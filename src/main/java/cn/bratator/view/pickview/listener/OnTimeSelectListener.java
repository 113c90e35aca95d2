/*
 * TimePickerView calls this on confirm, passing the current date and the confirm button.
 */
package cn.bratator.view.pickview.listener;

import android.view.View;

import java.util.Date;

/**
 * 点确定时回调选中的时间
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
