// Stand-in for bigkoo QuickSideBarTipsView: a small working replacement written from this app's callers.
// Shows the touched letter in a bubble at the height the side bar reports.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QuickSideBarTipsView extends FrameLayout {
    private TextView mTipsView;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTipsView = new TextView(context);
        mTipsView.setGravity(Gravity.CENTER);
        mTipsView.setTextColor(Color.WHITE);
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mTipsView.setBackgroundColor(0xAA000000);
        mTipsView.setPadding(30, 10, 30, 10);
        addView(mTipsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * y 是字母在侧边栏里的中心高度
     */
    public void setText(String text, int poistion, float y) {
        mTipsView.setText(text);
        mTipsView.setTranslationY(Math.max(0, y - mTipsView.getHeight() / 2f));
    }
}
