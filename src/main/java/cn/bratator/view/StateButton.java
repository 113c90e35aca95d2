/*
 * A Button that applies rounded 4 dp backgrounds and text colours that follow the enabled and
 * pressed states. Each of these is applied only when the layout element does not set its own
 * background or text colour.
 */
package cn.bratator.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按状态变色的圆角按钮：常态蓝、按下深蓝、不可用灰（布局里另设了背景或文字颜色时保留布局的）
 */
public class StateButton extends Button {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getAttributeValue sees only attributes written on the element itself, not those that
        // come from a style or theme.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            StateListDrawable bg = new StateListDrawable();
            // StateListDrawable uses the first matching entry. Disabled therefore comes first and
            // wins even while pressed, and the empty set comes last and serves as the default.
            bg.addState(new int[]{-android.R.attr.state_enabled}, shape("#CCCCCC"));
            bg.addState(new int[]{android.R.attr.state_pressed}, shape("#2C64C6"));
            bg.addState(new int[]{}, shape("#3F82F7"));
            setBackground(bg);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                    new int[]{Color.parseColor("#999999"), Color.WHITE}));
        }
    }

    private GradientDrawable shape(String color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor(color));
        d.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        return d;
    }
}
