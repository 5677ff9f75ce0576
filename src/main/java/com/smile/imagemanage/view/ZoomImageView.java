/*
 * An ImageView whose image can be pinch-zoomed, zoomed by double tap and dragged. It uses the
 * MATRIX scale type and keeps its own matrix as the single source of truth. fitCenter resets the
 * matrix whenever the drawable or the view size changes. The gesture callbacks post scale or
 * translate changes onto it, and fixBounds then pulls the image back into place and pushes the
 * matrix to the view. All scales are measured against baseScale, the fit-to-view factor.
 */
package com.smile.imagemanage.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：初始按 fitCenter 显示；双指缩放（1 到 4 倍），双击在 1 倍和 2 倍之间切换，
 * 放大后可拖动，图片边缘不会拖进 View 内部。
 */
public class ZoomImageView extends ImageView {

    /**
     * Applied relative to baseScale, so the image grows to at most four times its fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    /** fitCenter 时的缩放比例，即 1 倍 */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Needed for setImageMatrix to take effect; other scale types ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the running scale to the range baseScale to 4 x baseScale before applying
                // it. E.g. with a base of 0.5 and a current scale of 1.9, a factor of 1.1 asks for
                // 2.09 and gets 2.0.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 margin treats float drift just above baseScale as unzoomed, so a double
                // tap then zooms to 2x instead of resetting.
                zoomTo(getScale() > baseScale * 1.01f ? baseScale : baseScale * 2, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                matrix.postTranslate(-dx, -dy);
                fixBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The new drawable may have another size, so the base scale and position are recomputed.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so both detectors receive the whole gesture sequence.
        return true;
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // 构造期间 ImageView 可能已调用 setImageDrawable，此时 matrix 还未初始化
        if (d == null || matrix == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // E.g. a 2000 x 1000 image in a 1000 x 1500 view: baseScale is min(0.5, 1.5) = 0.5, and
        // the image is shifted down by (1500 - 500) / 2 = 250.
        baseScale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2f,
                (getHeight() - d.getIntrinsicHeight() * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float getScale() {
        // Reads the x scale straight from the matrix. This holds because the matrix only ever
        // receives uniform scales and translations.
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Turns an absolute target into a relative factor about the focus point, e.g. going from
        // 1.0 to 2.0 posts a factor of 2.
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        fixBounds();
    }

    /** 图片比 View 小的方向居中，比 View 大的方向不留空白 */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the drawable's bounds through the matrix to find where the image sits on screen.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // E.g. in a 1000 px wide view, an 800 px image at left 50 moves by 100 - 50 = 50 to centre
        // it, and a 2000 px image at left 30 moves by -30 so no gap shows on the left.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
