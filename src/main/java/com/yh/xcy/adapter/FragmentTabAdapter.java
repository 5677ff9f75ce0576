/*
 * Switches among several Fragments in one container by showing one and hiding the rest rather than
 * replacing them, so hidden fragments keep their views and state. The constructor commits the
 * first fragment, and each switch builds a single transaction.
 */
package com.yh.xcy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 在一个容器里切换几个 Fragment：选中的显示，其余隐藏。
 * 创建时就显示第 0 个。
 */
public class FragmentTabAdapter {

    private FragmentActivity fragmentActivity;
    private List<Fragment> fragments;
    private int fragmentContentId;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
        this.fragmentActivity = fragmentActivity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // The list must not be empty. Fragment 0 is only added here, and a freshly added fragment
        // is visible by default.
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
    }

    /**
     * 切换到第 index 个 Fragment，第一次选中时才加进容器
     */
    public void onCheckedChanged(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                // Added on first selection only, so fragments that are never chosen never create
                // views.
                if (!fragment.isAdded()) {
                    ft.add(fragmentContentId, fragment);
                }
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }

}
