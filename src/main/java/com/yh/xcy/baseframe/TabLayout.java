/*
 * Builds a horizontal row of equal-width tabs from a list of TabItemBean and reports clicks.
 * initData must run first: it rebuilds all cells, tags each with its list index, and stores the
 * list that onClick indexes into. Selection is purely visual, through the selected state. A click
 * alone selects nothing, so setCurrentTab must be called to move the highlight.
 */
package com.yh.xcy.baseframe;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部导航栏：每个标签一格（图标 + 文字），格子在代码里生成。
 * 选中的格子处于 selected 状态，图标的状态选择器和文字颜色随之变化。
 */
public class TabLayout extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        void onTabClick(TabItemBean tabItemBean);
    }

    private ArrayList<TabItemBean> tabs;
    private OnTabClickListener listener;

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 按 tabs 的顺序生成格子，点击时把对应的 TabItemBean 交给 listener。
     */
    public void initData(ArrayList<TabItemBean> tabs, OnTabClickListener listener) {
        this.tabs = tabs;
        this.listener = listener;
        // Clears the cells of an earlier call, so calling initData again does not append
        // duplicates.
        removeAllViews();
        Context context = getContext();
        // 4 dp converted to pixels, e.g. 12 px on a 3x density screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // The selected state comes first because ColorStateList uses the first matching state set;
        // the empty set matches anything and serves as the default.
        ColorStateList textColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{0xFFFF6600, 0xFF999999});
        for (int i = 0; i < tabs.size(); i++) {
            TabItemBean bean = tabs.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, pad, 0, pad);

            ImageView icon = new ImageView(context);
            icon.setImageResource(bean.imageResId);
            cell.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            TextView label = new TextView(context);
            label.setText(bean.labelResId);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER);
            cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // onClick uses this list index to find the bean.
            cell.setTag(i);
            cell.setOnClickListener(this);
            // Width 0 with weight 1 shares the row equally among the tabs.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * 只把 index 对应的格子设为选中（ViewGroup 会把 selected 传给图标和文字）。
     */
    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside the range leaves every cell unselected.
            getChildAt(i).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTabClick(tabs.get((Integer) v.getTag()));
        }
    }
}
