/*
 * OptionsPickerView calls this from the confirm button, with that button as v.
 */
package cn.bratator.view.pickview.listener;

import android.view.View;

/**
 * 点确定时回调各列选中的位置（没有的列为 0）
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
