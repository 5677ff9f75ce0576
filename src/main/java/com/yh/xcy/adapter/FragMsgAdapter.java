package com.yh.xcy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 消息页 ViewPager 的适配器，页面就是传进来的 Fragment 列表。
 */
public class FragMsgAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragMsgAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
