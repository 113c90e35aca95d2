/*
 * Draws a centred square scan frame: it dims everything outside the frame, marks the four corners
 * with L-shaped bars, and moves a thin line down through the frame one step per frame. Each draw
 * schedules a redraw of just the frame area 30 ms later, so the animation continues while the view
 * keeps being drawn. drawViewfinder sends the line back to the top.
 */
package cn.bratator.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 预览上的取景框：框外半透明遮罩，框四角和一条上下移动的扫描线
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 30L;
    private static final int MASK_COLOR = Color.parseColor("#60000000");
    private static final int FRAME_COLOR = Color.parseColor("#3A7BF0");

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect m_frame = new Rect();
    /**
     * -1 is below every possible frame top, since the top is never negative, so the next draw
     * restarts the line at the top.
     */
    private int m_laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新开始扫描时调用，扫描线从框顶开始
     */
    public void drawViewfinder() {
        m_laserTop = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For example, a 1080×1920 view gives side 675, left 202 and top 622.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        m_frame.set(left, top, left + side, top + side);

        m_paint.setColor(MASK_COLOR);
        // Full-width bands above and below the frame, plus side bands only as tall as the frame,
        // so no area is dimmed twice.
        canvas.drawRect(0, 0, width, m_frame.top, m_paint);
        canvas.drawRect(0, m_frame.top, m_frame.left, m_frame.bottom, m_paint);
        canvas.drawRect(m_frame.right, m_frame.top, width, m_frame.bottom, m_paint);
        canvas.drawRect(0, m_frame.bottom, width, height, m_paint);

        // With side 675, the corner bars are 67 px long and max(4, 8) = 8 px thick.
        int corner = side / 10;
        int thick = Math.max(4, side / 80);
        m_paint.setColor(FRAME_COLOR);
        canvas.drawRect(m_frame.left, m_frame.top, m_frame.left + corner, m_frame.top + thick, m_paint);
        canvas.drawRect(m_frame.left, m_frame.top, m_frame.left + thick, m_frame.top + corner, m_paint);
        canvas.drawRect(m_frame.right - corner, m_frame.top, m_frame.right, m_frame.top + thick, m_paint);
        canvas.drawRect(m_frame.right - thick, m_frame.top, m_frame.right, m_frame.top + corner, m_paint);
        canvas.drawRect(m_frame.left, m_frame.bottom - thick, m_frame.left + corner, m_frame.bottom, m_paint);
        canvas.drawRect(m_frame.left, m_frame.bottom - corner, m_frame.left + thick, m_frame.bottom, m_paint);
        canvas.drawRect(m_frame.right - corner, m_frame.bottom - thick, m_frame.right, m_frame.bottom, m_paint);
        canvas.drawRect(m_frame.right - thick, m_frame.bottom - corner, m_frame.right, m_frame.bottom, m_paint);

        // The line resets to the frame top when it is out of range: on the first draw, after
        // drawViewfinder, after passing bottom − thick, or after a resize moves the frame.
        // Otherwise it steps down by side/100, at least 1 px; for side 675 that is 6 px.
        if (m_laserTop < m_frame.top || m_laserTop > m_frame.bottom - thick) {
            m_laserTop = m_frame.top;
        } else {
            m_laserTop += Math.max(1, side / 100);
        }
        // Inset by the bar thickness so the line stays between the corner bars. It is half a bar
        // thick.
        canvas.drawRect(m_frame.left + thick, m_laserTop, m_frame.right - thick, m_laserTop + thick / 2, m_paint);

        // Only the frame rectangle is invalidated. The mask outside it stays as it was last drawn.
        postInvalidateDelayed(ANIMATION_DELAY, m_frame.left, m_frame.top, m_frame.right, m_frame.bottom);
    }
}
