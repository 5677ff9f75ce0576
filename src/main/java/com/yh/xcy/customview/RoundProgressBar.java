/*
 * Each setter only stores its value and calls invalidate. onDraw recomputes every size from the
 * current width, height and density, then draws three things: the base ring, an arc that runs
 * clockwise from the top, and the centered money text.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 progress / max 画一段彩色圆弧，中间写金额。
 */
public class RoundProgressBar extends View {

    private float max = 100;
    private float progress = 0;
    private float money = 0;

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMoney(float money) {
        this.money = money;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float ringWidth = 10 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centered on the radius, so half the stroke width is subtracted to keep the
        // ring inside the view. Example: a 200x150 px view at density 2 gives ring width 20 and
        // radius 75 - 10 = 65.
        float radius = Math.min(cx, cy) - ringWidth / 2f;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(0xFFE5E5E5);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        // When max is zero or negative, only the base ring is drawn, so the sweep never divides by
        // such a max.
        if (max > 0) {
            ringPaint.setColor(0xFFFF9900);
            oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // An angle of -90 starts the arc at the top. Example: progress 25 of max 100 sweeps 90
            // degrees.
            canvas.drawArc(oval, -90, 360 * progress / max, false, ringPaint);
        }

        textPaint.setColor(0xFF333333);
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of (ascent + descent) centers the glyphs vertically on cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The float is joined as Java prints it, so 12.5 shows as "¥ 12.5" and 3 shows as "¥ 3.0".
        canvas.drawText("¥ " + money, cx, baseline, textPaint);
    }

}
