/*
 * Draws three sine waves of falling opacity and amplitude across the view and shifts their phase
 * on every drawn frame. onDraw queues the next frame only while the view is shown, so the
 * animation runs for as long as the view stays visible.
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
 * 录音时的声波动画：显示期间三条正弦波不断平移，隐藏后不再重绘
 */
public class WaveView extends View {

    /**
     * Opacity of each wave. The array length sets how many waves are drawn, and wave i also gets
     * the amplitude divided by i+1 and a phase offset of 0.8·i.
     */
    private static final int[] ALPHAS = {255, 140, 70};
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path m_path = new Path();
    private float m_phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float mid = getHeight() / 2f;
        // A zero width would divide by zero in the x / w terms below.
        if (w <= 0) {
            return;
        }
        for (int i = 0; i < ALPHAS.length; i++) {
            m_paint.setColor(Color.argb(ALPHAS[i], 0x3F, 0x82, 0xF7));
            // For example, a 40 px height gives mid 20, so the three amplitudes are 16, 8 and
            // about 5.3.
            float amp = mid * 0.8f / (i + 1);
            float phase = m_phase + i * 0.8f;
            m_path.reset();
            // The wave is sampled every 4 px, so the last point can fall up to 4 px short of the
            // right edge.
            for (float x = 0; x <= w; x += 4) {
                // 两端收窄，中间振幅最大
                float edge = (float) Math.sin(Math.PI * x / w);
                // There are two full periods across the width. The sin(πx/w) envelope pulls the
                // wave to the midline at both ends.
                float y = mid + (float) (amp * edge * Math.sin(2 * Math.PI * x / w * 2 + phase));
                if (x == 0) {
                    m_path.moveTo(x, y);
                } else {
                    m_path.lineTo(x, y);
                }
            }
            canvas.drawPath(m_path, m_paint);
        }
        // Each drawn frame advances every wave's phase by 0.2 rad.
        m_phase += 0.2f;
        // isShown also checks the ancestors, so once any of them is hidden no further frames are
        // queued until the view is redrawn again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
