/*
 * Makes a ScrollView intercept touches only for mostly vertical drags, leaving horizontal ones to
 * its children. onInterceptTouchEvent feeds events to a GestureDetector whose YScrollDetector
 * latches canScroll to false on the first horizontal-leaning scroll, and ACTION_UP releases the
 * latch.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollView1 extends ScrollView {
    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    private boolean canScroll = true;

    public ScrollView1(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    /**
     * 判断是否子View倾向拦截touch event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        /** 源MotionEvent.ACTION_UP 拦截scrollView的onInterceptTouchEvent()方法()*/
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            canScroll = true;
        }

        // Because of &&, the detector only sees events the ScrollView itself would intercept, and
        // interception needs both to agree.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once false, canScroll stays false for the rest of the gesture. Ties count as
            // vertical, so a 5-pixel move in both directions keeps scrolling.
            if (canScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            }

            return canScroll;
        }
    }
}
