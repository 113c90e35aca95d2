/*
 * A slide-to-verify bar: touch events set movex, the drag position in pixels, and request a
 * redraw. onDraw clamps movex to the view width, paints a rounded background and a highlight up to
 * movex, draws the handle bitmap ending at movex, and reports to the listener. When movex reaches
 * the full width, the completed bitmap is drawn and comple() fires once per press, guarded by
 * isNewdown. Any other frame calls uncomple(). A release short of the end resets the bar, and
 * setTouch can block all touch input.
 */
package cn.bratator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.bratator.R;
import cn.bratator.utils.CMTool;

public class VerifiSeekBar extends View {

    /**
     * Right edge of the highlight and of the handle, in pixels; onDraw clamps it to the range 0 to
     * getWidth().
     */
    private int movex;
    private Paint paint;

    private RectF bgRect; //背景圆角
    private RectF upRect;  //滑动之后上面的高亮圆角

    private Bitmap inBitmap, outBitmap;  // 填充图片，滑动中的图片，滑动完成的图片
    private int bitmapWidth;
    private int bitmapHeight;
    private OnSeekbarCompleListenner onSeekbarCompleListenner;
    private Context context;

    /**
     * When true, reaching the end reports uncomple() instead of comple().
     */
    private boolean isRest =false;
    private boolean touch=true;
    public boolean isNewdown() {
        return isNewdown;
    }

    public void setNewdown(boolean newdown) {
        isNewdown = newdown;
    }

    /**
     * Set on each ACTION_DOWN and cleared after comple() fires, so repeated redraws at full width
     * during one press report completion only once.
     */
    private boolean isNewdown=true;  //判断是否是刚刚按下后的新一次滑动

    /**
     * Does not redraw by itself; the value takes effect on the next onDraw, and uncomple() is
     * reported at once whatever the value.
     */
    public void setProgress(int move){
        this.movex=move;
        if(onSeekbarCompleListenner!=null){
            onSeekbarCompleListenner.uncomple();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("seekbar", "onDraw");
        paint.setColor(ContextCompat.getColor(context, R.color.verfi_color_move));
        // The bar is as tall as the handle bitmap, not the view.
        bgRect.set(0, 0, getWidth(), bitmapHeight);
        canvas.drawRoundRect(bgRect, CMTool.dip2px(5), CMTool.dip2px(5), paint);
        // A finger past the right edge counts as reaching the end: with width 600, x 650 becomes
        // 600, which equals the width and triggers completion.
        if (movex > getWidth()) {
            movex = getWidth();
        }
        if (movex <= 0) {
            movex = 0;
        }
        paint.setColor(ContextCompat.getColor(context, R.color.verfi_color_ok));
        upRect.set(0, 0, movex, bitmapHeight);
        canvas.drawRoundRect(upRect, CMTool.dip2px(5), CMTool.dip2px(5), paint);
        // The handle's left edge is movex minus bitmapWidth, floored at 0; with width 600 and a
        // bitmap 80 wide, it is drawn at 520 so its right edge meets the end.
        if (movex == getWidth()) {
                                     //如果相等的时候，绘制另一张图片，每次按下只回调一次完成
            canvas.drawBitmap(outBitmap, movex - bitmapWidth < 0 ? CMTool.dip2px(0) : movex - bitmapWidth, CMTool.dip2px(0), paint);
            if(onSeekbarCompleListenner!=null&&isNewdown){
                if(isRest==false){


                    onSeekbarCompleListenner.comple();
                    isNewdown=false;
                }else{
                    onSeekbarCompleListenner.uncomple();
                }

            }
        } else {
            canvas.drawBitmap(inBitmap, movex - bitmapWidth < 0 ? CMTool.dip2px(0) : movex - bitmapWidth, CMTool.dip2px(0), paint);
            // Called on every redraw short of the end, so the listener may receive it many times
            // in a row.
            if(onSeekbarCompleListenner!=null){
                onSeekbarCompleListenner.uncomple();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Without an exact size, the bitmap height is used, capped by any AT_MOST limit.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            result = bitmapHeight;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else {
            result = size;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            // Default width of 75 px when the parent gives no exact size.
            result = 75;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else {
            result = size;
        }
        return result;
    }

    private int measureHanlder(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            result = 0;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else {
            result = size;
        }
        return result;
    }

    public VerifiSeekBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VerifiSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VerifiSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Both bitmaps are positioned using the moving bitmap's dimensions.
     */
    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.red));
        paint.setStrokeWidth(2);
        bgRect = new RectF();
        upRect = new RectF();


        inBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.login_move);
        outBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.login_ok);
        bitmapWidth = inBitmap.getWidth();
        bitmapHeight = inBitmap.getHeight();
        Log.d("bitmapHeight",""+bitmapHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // There is no break here, so control continues into ACTION_MOVE, which replaces movex
            // with the touch x and redraws.
            case MotionEvent.ACTION_DOWN:
                isNewdown=true;
                movex = bitmapWidth + CMTool.dip2px(3);

            case MotionEvent.ACTION_MOVE:
                movex = (int) event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A release before the end snaps the bar back to 0, while a release at full width
                // keeps the completed state.
                if (movex < getWidth()) {
                    movex = 0;
                }
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setOnSeekbarCompleListenner(VerifiSeekBar.OnSeekbarCompleListenner onSeekbarCompleListenner) {
        this.onSeekbarCompleListenner = onSeekbarCompleListenner;
    }

    public interface OnSeekbarCompleListenner {
        void comple();
        void uncomple();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When touch is off, events are dropped here and never reach onTouchEvent.
        if (touch) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public void setTouch(boolean touch) {
        this.touch = touch;
    }
    /**
     * postInvalidate queues a redraw and may be called off the UI thread.
     */
    public void setRefresh(){
        this.postInvalidate();
    }
}
