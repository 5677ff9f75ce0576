/*
 * ViewPager calls transformPage for every attached page, passing the page's offset from the
 * current page. This class shrinks pages linearly from full size toward MIN_SCALE and can also
 * fade them. Pages more than itemCount away are hidden. The constructor only stores fade and
 * attaches the optional listener.
 */
package com.yh.xcy.customview.viewPager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片缩放切换效果：当前页原大小，两边的页按离开的距离缩小（最小 0.8 倍）。
 * 离当前页超过 itemCount 页的不显示。
 */
public class ZoomCardPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    private boolean fade;
    private int itemCount = 1;

    /**
     * @param viewPager          用这个效果的 ViewPager
     * @param pageChangeListener 不为 null 时加到 viewPager 上
     * @param fade               两边的页是否同时变淡
     */
    public ZoomCardPageTransformer(ViewPager viewPager, ViewPager.OnPageChangeListener pageChangeListener, boolean fade) {
        this.fade = fade;
        if (pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    /**
     * 当前页两边各显示几页
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        // Hidden pages return early and keep whatever scale they had before.
        if (distance > itemCount) {
            page.setAlpha(0f);
            return;
        }
        // Example: a position of 0.5 gives 1 - 0.5*0.2 = 0.9. At a distance of 1 or more the scale
        // stays at 0.8.
        float scale = Math.max(MIN_SCALE, 1 - distance * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
        // With fade on, alpha is 1 - distance/2, which is 0.5 one page away and 0 two pages away.
        page.setAlpha(fade ? Math.max(0f, 1 - distance * 0.5f) : 1f);
    }

}
