/*
 * Draws five star shapes in a row, each lit or dim depending on currentStarPos, and measures a
 * default size from screen density. setCurrentStarPos stores the index and invalidates, so onDraw
 * rebuilds each star with buildStar and paints it. No touch handling happens here; CustomRatingBar
 * adds it.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只读的五星评分：下标 0 到 currentStarPos 的星点亮，-1 表示一颗都不亮。
 */
public class CustomRating extends View {

    static final int STAR_COUNT = 5;

    /**
     * Values below -1 also light nothing and values of 4 or more light all five, since onDraw only
     * compares each index with it.
     */
    private int currentStarPos = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();

    public CustomRating(Context context) {
        super(context);
    }

    public CustomRating(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置点亮到第几颗星（从 0 开始）
     */
    public void setCurrentStarPos(int currentStarPos) {
        this.currentStarPos = currentStarPos;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 a star is 32 px and each gap 8 px, so the wanted width is 32 × 5 + 8 × 4 =
        // 192 plus padding, and resolveSize lets the parent's spec override it.
        int starSize = (int) (16 * density);
        int width = resolveSize(starSize * STAR_COUNT + (int) (4 * density) * (STAR_COUNT - 1)
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing splits the inner width into five equal cells instead of using the measured gaps;
        // a 200 px inner width gives 40 px cells and radius min(36, height) / 2.
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(cellWidth * 0.9f, contentHeight) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            paint.setColor(i <= currentStarPos ? 0xFFFF9900 : 0xFFDDDDDD);
            buildStar(starPath, cx, cy, radius);
            canvas.drawPath(starPath, paint);
        }
    }

    private static void buildStar(Path path, float cx, float cy, float radius) {
        path.reset();
        float inner = radius * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points 36 degrees apart start at the top (−90 degrees) and alternate full and
            // 0.4 radius, giving a five-pointed star.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

}
