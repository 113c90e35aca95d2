/*
 * A SeekBar whose thumb can only be dragged. A gesture is handled only if it starts on or near the
 * thumb, so tapping the track does not make the thumb jump.
 */
package cn.bratator.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import cn.bratator.R;

/**
 * 滑动验证条：只能按住滑块拖动（点轨道不会跳过去），
 * 拖到最右端时 getProgress() == getMax()，由调用方的 OnSeekBarChangeListener 判定验证通过。
 */
public class SlidingVerification extends SeekBar {

    private boolean m_dragFromThumb;

    public SlidingVerification(Context context) {
        this(context, null);
    }

    public SlidingVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始滑块与调用方复位时一致：login_move 图，偏移 0
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "thumb") == null) {
            setThumb(ContextCompat.getDrawable(context, R.mipmap.login_move));
            setThumbOffset(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The decision is made once per gesture, on ACTION_DOWN. Returning false there means
            // the view receives no more events of that gesture.
            m_dragFromThumb = onThumb(event.getX());
        }
        if (!m_dragFromThumb) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    private boolean onThumb(float x) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            // Without a thumb, the bar behaves like a plain SeekBar.
            return true;
        }
        Rect bounds = thumb.getBounds();
        // SeekBar draws the thumb shifted by paddingLeft minus the thumb offset, so its bounds are
        // moved the same way. Example: padding 0, offset 0 and bounds 100 to 160 accept x from 70
        // to 190.
        float left = getPaddingLeft() - getThumbOffset() + bounds.left;
        float right = getPaddingLeft() - getThumbOffset() + bounds.right;
        float slop = bounds.width() / 2f;
        return x >= left - slop && x <= right + slop;
    }
}
