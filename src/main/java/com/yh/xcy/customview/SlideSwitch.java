/*
 * All state is the single boolean isOpen. A tap reaches performClick, which flips the value,
 * redraws and calls open() or close(). setState changes the value and redraws without calling the
 * listener. onMeasure asks for 50x28dp, and onDraw paints a pill with a white knob, at the right
 * end when open and at the left when closed.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点一下在开/关之间切换，并通知 SlideListener。setState 只改显示，不通知。
 */
public class SlideSwitch extends View {

    private boolean isOpen = false;
    private SlideListener slideListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public SlideSwitch(Context context) {
        super(context);
        // Being clickable lets View's own touch handling turn a tap into performClick.
        setClickable(true);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public interface SlideListener {
        void open();

        void close();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The value flips and the redraw is queued before the listener runs. super.performClick
        // then runs any OnClickListener after the SlideListener.
        isOpen = !isOpen;
        invalidate();
        if (slideListener != null) {
            if (isOpen) {
                slideListener.open();
            } else {
                slideListener.close();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the preferred size unless the parent's spec forces or limits it.
        // Example: an EXACTLY width of 200 px overrides the 50dp preference.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A radius of half the height gives fully round ends. The knob radius is r - 2, which
        // leaves a 2 px rim around it.
        float r = h / 2f;
        paint.setColor(isOpen ? 0xFF4CD964 : 0xFFCCCCCC);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = isOpen ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, paint);
    }

}
