package com.yh.xcy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可点的五星评分：点第几颗星就点亮到第几颗，并把星数（1 到 5）交给监听。
 */
public class CustomRatingBar extends View {

    private static final int STAR_COUNT = 5;

    private int currentStarPos = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int starSize = (int) (24 * density);
        int width = resolveSize(starSize * STAR_COUNT + (int) (8 * density) * (STAR_COUNT - 1)
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cellWidth * 0.9f, contentHeight) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            paint.setColor(i <= currentStarPos ? 0xFFFF9900 : 0xFFDDDDDD);
            CustomRating.buildStar(starPath, cx, cy, radius);
            canvas.drawPath(starPath, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            int pos = (int) ((event.getX() - getPaddingLeft()) / cellWidth);
            pos = Math.max(0, Math.min(STAR_COUNT - 1, pos));
            currentStarPos = pos;
            invalidate();
            if (onStarClickListener != null) {
                onStarClickListener.starClick(pos + 1);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

}
