/*
 * TimePickerView calls this after each wheel change, with the updated date.
 */
package cn.bratator.view.pickview.listener;

import java.util.Date;

/**
 * 滚动时间时回调当前时间
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
