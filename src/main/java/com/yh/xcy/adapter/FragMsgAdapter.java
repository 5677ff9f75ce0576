/*
 * Adds nothing to FragAdapter except requiring an ArrayList, which is passed on unchanged as the
 * page list.
 */
package com.yh.xcy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 消息页 ViewPager 的适配器，页面就是传进来的 Fragment 列表。
 */
public class FragMsgAdapter extends FragAdapter {

    public FragMsgAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }

}
