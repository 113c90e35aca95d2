/*
 * A two-state switch drawn as a rounded track with a white round thumb: blue with the thumb at the
 * right when on, and grey with the thumb at the left when off. Clicks go through toggle to
 * setChecked, which alone changes the state, redraws the view and tells the listener.
 */
package cn.bratator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 开关按钮：点击切换，开为蓝色轨道、滑块在右，关为灰色轨道、滑块在左。
 * 状态改变时（点击或 setChecked）通知 OnCheckedChangeListener。
 */
public class SwitchButton extends View implements Checkable {

    private static final int COLOR_ON = Color.parseColor("#3F82F7");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rect = new RectF();
    private boolean m_checked;
    private OnCheckedChangeListener m_listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Defaults to 50 by 28 dp, reduced by resolveSize when the parent imposes a smaller or
        // exact size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A corner radius of half the height gives the track semicircular ends.
        float r = h / 2;
        m_rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        m_paint.setColor(m_checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(m_rect, r, r, m_paint);
        m_paint.setColor(Color.WHITE);
        float cx = m_checked ? m_rect.right - r : m_rect.left + r;
        // The thumb sits at one end of the track, inset by 2 dp. Example: at density 2 the default
        // 100 by 56 px view gives r = 28, a thumb radius of 24 and a thumb centre 28 px from
        // either end.
        canvas.drawCircle(cx, m_rect.centerY(), r - 2 * getResources().getDisplayMetrics().density, m_paint);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value does nothing, so the listener hears only real changes.
        if (m_checked == checked) {
            return;
        }
        m_checked = checked;
        invalidate();
        if (m_listener != null) {
            m_listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return m_checked;
    }

    @Override
    public void toggle() {
        setChecked(!m_checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        m_listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
