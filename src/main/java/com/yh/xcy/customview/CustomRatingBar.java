/*
 * Adds touch input to the read-only rating: on release it maps x to a star cell, lights up to that
 * star, then reports the 1-based count.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可点的五星评分：点第几颗星就点亮到第几颗，并把星数（1 到 5）交给监听。
 */
public class CustomRatingBar extends CustomRating {

    private OnStarClickListener onStarClickListener;

    public CustomRatingBar(Context context) {
        super(context);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnStarClickListener {
        /**
         * @param pos 选中的星数，1 到 5
         */
        void starClick(int pos);
    }

    public void setOnStarClickListener(OnStarClickListener onStarClickListener) {
        this.onStarClickListener = onStarClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming ACTION_DOWN is required, otherwise the view would not receive the matching
            // ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            // With a 200 px inner width each cell is 40 px, so a release at x = 95 gives index 2
            // and the listener gets 3.
            int pos = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
            // Clamping maps releases in the padding or outside the view to the first or last star.
            pos = Math.max(0, Math.min(STAR_COUNT - 1, pos));
            setCurrentStarPos(pos);
            if (onStarClickListener != null) {
                onStarClickListener.starClick(pos + 1);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

}
