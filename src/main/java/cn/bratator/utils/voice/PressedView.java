/*
 * Hold-to-talk button that turns touch gestures into record start, stop and cancel callbacks and
 * draws its state. A press sets the recording flag and fires onStartRecord. Moving above the
 * view's top edge marks the gesture for cancelling, and releasing then calls either cancel or
 * setStop. Each of those fires its callback only while recording, so stop and cancel are never
 * both reported for one recording. setVolume, fed from outside, enlarges a translucent outer ring
 * while recording.
 */
package cn.bratator.utils.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住说话：按下开始录音，松开结束，上滑出按钮后松开取消；录音中按音量画外圈
 */
public class PressedView extends View {

    public interface PressCallback {
        void onStartRecord();

        void onStopRecord();

        void onCancelRecord();
    }

    private static final int COLOR_IDLE = Color.parseColor("#3A7BF0");
    private static final int COLOR_RECORDING = Color.parseColor("#1D56C2");
    private static final int COLOR_CANCEL = Color.parseColor("#E5483F");

    private PressCallback m_callback;
    /**
     * True from a press until stop or cancel; together with m_willCancel it selects the colour and
     * the label.
     */
    private boolean m_recording;
    private boolean m_willCancel;
    private int m_volume;
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PressedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCallback(PressCallback callback) {
        m_callback = callback;
    }

    /**
     * 音量 0~32767
     */
    public void setVolume(int volume) {
        // Clamped to 0..32767, so the outer ring is never smaller than the button and grows to at
        // most 1.6 times its radius.
        m_volume = Math.max(0, Math.min(volume, 32767));
        invalidate();
    }

    /**
     * 结束录音（如倒计时到），只在录音中生效
     */
    public void setStop() {
        // The guard means that when a timer stop comes first and the finger lifts later,
        // onStopRecord is reported only once.
        if (m_recording) {
            m_recording = false;
            m_volume = 0;
            invalidate();
            if (m_callback != null) {
                m_callback.onStopRecord();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_recording = true;
                m_willCancel = false;
                invalidate();
                if (m_callback != null) {
                    m_callback.onStartRecord();
                }
                // Returning true claims the gesture, so MOVE, UP and CANCEL are delivered to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the vertical position matters. A y below 0 means the finger is above the
                // top edge, and sliding back down clears the cancel mark.
                m_willCancel = event.getY() < 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (m_willCancel) {
                    cancel();
                } else {
                    setStop();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A gesture cancelled by the system, e.g. when a parent takes over the touch, is
                // treated like a user cancel.
                cancel();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void cancel() {
        if (m_recording) {
            m_recording = false;
            m_volume = 0;
            invalidate();
            if (m_callback != null) {
                m_callback.onCancelRecord();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The base radius is 30% of the shorter side; for example, a 200×300 view gives 60 px.
        float radius = Math.min(getWidth(), getHeight()) * 0.3f;
        int color = !m_recording ? COLOR_IDLE : m_willCancel ? COLOR_CANCEL : COLOR_RECORDING;
        if (m_recording) {
            m_paint.setColor(color);
            m_paint.setAlpha(80);
            // The ring scales with volume. In the example above, a volume of 16383 gives 60 × (1 +
            // 0.6 × 0.5) ≈ 78 px.
            canvas.drawCircle(cx, cy, radius * (1f + 0.6f * m_volume / 32767f), m_paint);
        }
        m_paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, m_paint);
        m_paint.setColor(Color.WHITE);
        m_paint.setTextSize(radius / 3f);
        String text = !m_recording ? "按住说话" : m_willCancel ? "松开取消" : "松开结束";
        // ascent is negative, so subtracting half of ascent plus descent centres the text
        // vertically on cy.
        canvas.drawText(text, cx, cy - (m_paint.ascent() + m_paint.descent()) / 2f, m_paint);
    }
}
