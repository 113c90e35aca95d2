/*
 * Image button that is clickable and raised by 6 dp of elevation, scaled by screen density. Its
 * background is left to the caller.
 */
package cn.bratator.view.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 悬浮按钮：可点击的圆形图片按钮，背景由调用方设置
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setElevation(6 * getResources().getDisplayMetrics().density);
    }
}
