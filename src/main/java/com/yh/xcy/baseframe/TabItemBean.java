/*
 * Plain holder for one bottom tab. TabLayout reads the two resource ids and hands the whole bean
 * back when the tab is clicked.
 */
package com.yh.xcy.baseframe;

/**
 * 底部导航的一个标签：图标（状态选择器）、文字和对应的 Fragment 类。
 */
public class TabItemBean {

    public int imageResId;
    public int labelResId;
    public Class<? extends BaseFragment> tagFragmentClz;

    public TabItemBean(int imageResId, int labelResId, Class<? extends BaseFragment> tagFragmentClz) {
        this.imageResId = imageResId;
        this.labelResId = labelResId;
        this.tagFragmentClz = tagFragmentClz;
    }
}
