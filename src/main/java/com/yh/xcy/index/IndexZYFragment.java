/*
 * Shows five placeholder rows in a list using the item_index_zy row layout, with a convert that
 * leaves each row's views as inflated. loadLayout inflates the fragment view, initViews finds the
 * list in it, and initData fills the backing list and attaches the adapter, so the list has to be
 * found before initData runs.
 */
package com.yh.xcy.index;

import android.view.LayoutInflater;
import android.view.View;

import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseFragment2;
import com.yh.xcy.customview.MyListView;

import java.util.ArrayList;

public class IndexZYFragment extends BaseFragment2 {
    View mainView;
    MyListView index_zy_lv;

    @Override
    protected View loadLayout(LayoutInflater inflater) {
        mainView = inflater.inflate(R.layout.fragment_index_zy, null);
        return mainView;
    }

    @Override
    protected void initViews(View v) {
        index_zy_lv = (MyListView) v.findViewById(R.id.index_zy_lv);
    }

    ArrayList<String> listDatas = new ArrayList<>();
    CommonAdapter<String> adapter;

    @Override
    protected void initData() {
        // Five empty strings give the adapter five rows; convert never reads them.
        listDatas.add("");
        listDatas.add("");
        listDatas.add("");
        listDatas.add("");
        listDatas.add("");
        adapter = new CommonAdapter<String>(getContext(), listDatas, R.layout.item_index_zy) {
            @Override
            public void convert(ViewHolder helper, String item) {

            }
        };
        index_zy_lv.setAdapter(adapter);
    }


    @Override
    protected void setAllClick() {

    }

    @Override
    protected void process() {

    }
}
