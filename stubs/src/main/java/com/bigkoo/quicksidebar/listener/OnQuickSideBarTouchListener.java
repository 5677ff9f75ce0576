// Stand-in for bigkoo QuickSideBar's touch listener: a small replacement written from this app's callers.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    /**
     * 手指移到一个新字母上
     */
    void onLetterChanged(String letter, int position, float y);

    /**
     * 按下时 true，抬起或取消时 false
     */
    void onLetterTouching(boolean touching);
}
