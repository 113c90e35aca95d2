/*
 * A round check box drawn on the canvas: a grey ring when unchecked, and a blue filled circle with
 * a white tick when checked. Each click toggles m_checked, redraws and reports the new state to
 * the listener.
 */
package cn.bratator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形勾选框：未选中为灰色圆圈，选中为蓝底白勾；点击切换并通知 OnCheckChangeListener
 */
public class HookCheckBox extends View {

    private static final int COLOR_ON = Color.parseColor("#3F82F7");
    private static final int COLOR_OFF = Color.parseColor("#999999");

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path m_hook = new Path();
    private boolean m_checked;
    private OnCheckChangeListener m_listener;

    public HookCheckBox(Context context) {
        this(context, null);
    }

    public HookCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets View's touch handling call performClick on a tap.
        setClickable(true);
        m_paint.setStrokeCap(Paint.Cap.ROUND);
        m_paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 18 dp, and resolveSize still honours an exact or smaller limit from the
        // parent.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        // One dp is taken off the radius so the stroke, which is centred on the circle, stays
        // inside the view. Example: 36 px at density 2 gives r = 16.
        float r = Math.min(w, h) / 2 - density;
        if (m_checked) {
            m_paint.setStyle(Paint.Style.FILL);
            m_paint.setColor(COLOR_ON);
            canvas.drawCircle(cx, cy, r, m_paint);
            m_paint.setStyle(Paint.Style.STROKE);
            m_paint.setStrokeWidth(1.5f * density);
            m_paint.setColor(Color.WHITE);
            m_hook.reset();
            // The tick points scale with r. For r = 16 they are (cx-8, cy), (cx-1.6, cy+6.4) and
            // (cx+8, cy-5.6).
            m_hook.moveTo(cx - r * 0.5f, cy);
            m_hook.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            m_hook.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            canvas.drawPath(m_hook, m_paint);
        } else {
            m_paint.setStyle(Paint.Style.STROKE);
            m_paint.setStrokeWidth(density);
            m_paint.setColor(COLOR_OFF);
            canvas.drawCircle(cx, cy, r, m_paint);
        }
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so both the check listener and any
        // OnClickListener see the new value.
        m_checked = !m_checked;
        invalidate();
        if (m_listener != null) {
            m_listener.onCheckChange(m_checked);
        }
        return super.performClick();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        m_listener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChange(boolean checked);
    }
}
