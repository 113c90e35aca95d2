/*
 * OptionsPickerView passes the wheel position first and 0 for the other two.
 */
package cn.bratator.view.pickview.listener;

/**
 * 滚动选项时回调各列当前位置
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
