/*
 * Reserves space under every item of a RecyclerView and paints a light grey bar into that space,
 * spanning the width inside the list's padding.
 */
package com.yh.xcy.quickslidbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分隔线：每一项下面一条 1px 的灰线。
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint = new Paint();
    private int height;

    public DividerDecoration(Context context) {
        paint.setColor(0xFFE5E5E5);
        // The cast applies to density before halving: density 1 gives 0, which max raises to 1;
        // 3.0 gives 1; 4.0 gives 2.
        height = Math.max(1, (int) context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts just below the child's bottom margin, inside the gap reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }

}
