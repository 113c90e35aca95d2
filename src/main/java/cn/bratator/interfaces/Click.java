/*
 * Callback through which a click is reported with an int position.
 */
package cn.bratator.interfaces;

// 点击事件通知
public interface Click {
    void click(int position);
}
