/*
 * Shows a red rounded count label inside the overlay of a target view's parent, so it sits outside
 * the layout and never shifts the target's siblings. bindTarget adds the badge to that overlay and
 * registers a layout listener. place() then measures the badge and pins it to the target's
 * top-right corner whenever the target lays out or the number changes. The badge starts hidden and
 * appears only after a positive number is set.
 */
package cn.bratator.view.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 角标：bindTarget 后画在目标 view 的右上角（目标父布局的 overlay 上），
 * setBadgeNumber 显示数字，大于 99 显示 "99+"，0 及以下隐藏。
 */
public class BadgeView extends TextView {

    /**
     * This is null until bindTarget is called, and place does nothing while it is null.
     */
    private View m_target;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(4);
        setPadding(pad, 0, pad, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F44336"));
        bg.setCornerRadius(dp(8));
        setBackground(bg);
        setVisibility(GONE);
    }

    private int dp(float v) {
        // The result is rounded to the nearest pixel. For example, 4 dp at density 2.625 is 10.5 +
        // 0.5, which truncates to 11.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void bindTarget(View target) {
        m_target = target;
        // If the target has no ViewGroup parent yet, the badge is not added to any overlay. place
        // still positions it.
        if (target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
        }
        // Re-runs place on every layout of the target so the badge follows it when it moves or
        // resizes.
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place();
            }
        });
        place();
    }

    public void setBadgeNumber(int number) {
        if (number <= 0) {
            setText("");
            setVisibility(GONE);
        } else {
            // For example, 100 becomes "99+", and 7 becomes "7".
            setText(number > 99 ? "99+" : String.valueOf(number));
            setVisibility(VISIBLE);
        }
        place();
    }

    // overlay 里的 view 不参与布局，按目标的位置手动摆放
    private void place() {
        if (m_target == null) {
            return;
        }
        // UNSPECIFIED lets the text pick its own size. The 16 dp minimum width and height keep a
        // single digit inside a round badge.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The target's right and top are in its parent's coordinates, which the parent's overlay
        // shares. The badge's right edge therefore lines up with the target's right edge, and its
        // top with the target's top.
        int right = m_target.getRight();
        int top = m_target.getTop();
        layout(right - getMeasuredWidth(), top, right, top + getMeasuredHeight());
        invalidate();
    }
}
