/*
 * Draws the view's drawable as a circle instead of a rectangle. onDraw turns the drawable into a
 * bitmap, builds a centre-crop matrix for the whole view, and paints a circle with a shader that
 * samples the bitmap through that matrix. The paint and matrix fields are reused across draws.
 * With no bitmap or no size yet, it falls back to ImageView's normal drawing.
 */
package com.smile.imagemanage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片居中裁剪后画在以 View 较短边为直径的圆里。
 */
public class CircularImg extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircularImg(Context context) {
        super(context);
    }

    public CircularImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // The circle fits the shorter side, e.g. 200 x 120 gives radius 60 centred at (100, 60);
        // the crop fills the whole view, and the area outside the circle is simply not painted.
        float radius = Math.min(width, height) / 2f;
        // centerCrop：按较大比例缩放后居中
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // E.g. a 400 x 200 bitmap in a 100 x 100 view: scale is max(0.25, 0.5) = 0.5, giving 200 x
        // 100, then it is shifted by (-50, 0) to centre it.
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        // CLAMP repeats the edge pixels, though after the centre crop the scaled bitmap already
        // covers the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
    }

    /**
     * Drawables that are not bitmaps are rendered at intrinsic size on every call. Without an
     * intrinsic size, as for a colour drawable, it returns null and onDraw uses plain drawing.
     */
    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
