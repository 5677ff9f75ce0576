/*
 * Supplies a fragment whose view is inflated from fragment_index_xc with no parent; its view,
 * data, click and process hooks do nothing.
 */
package com.yh.xcy.index;

import android.view.LayoutInflater;
import android.view.View;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseFragment2;

/**
 * 寻车
 */
public class IndexXCFragment extends BaseFragment2{
    /**
     * Keeps the inflated root that loadLayout returns.
     */
    View mainView;
    @Override
    protected View loadLayout(LayoutInflater inflater) {
        mainView = inflater.inflate(R.layout.fragment_index_xc, null);

        return mainView;
    }


    @Override
    protected void initViews(View view) {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setAllClick() {

    }

    @Override
    protected void process() {

    }
}
