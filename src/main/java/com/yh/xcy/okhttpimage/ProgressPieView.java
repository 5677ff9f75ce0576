/*
 * Draws a circular progress indicator: a translucent disc, a filled wedge whose angle follows
 * progress, and centred text on top. The setters store the new value and call invalidate, so
 * onDraw repaints with it.
 */
package com.yh.xcy.okhttpimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上传进度饼图：半透明圆底上按 progress（0 到 100）画扇形，中间写文字。
 */
public class ProgressPieView extends View {

    private int progress = 0;
    private String text = "";
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public ProgressPieView(Context context) {
        super(context);
    }

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the smaller side: a 100x60 view gets radius 30 centred at (50, 30).
        float radius = Math.min(cx, cy);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(0x9933B5E5);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives 90 degrees.
        // Values are not clamped to 0..100.
        canvas.drawArc(oval, -90, 360 * progress / 100f, true, paint);

        if (text != null) {
            textPaint.setColor(0xFFFFFFFF);
            // 12 scaled by screen density, for example 36px at density 3.
            textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are vertically centred on cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }

}
