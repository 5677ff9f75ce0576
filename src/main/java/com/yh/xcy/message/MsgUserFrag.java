/*
 * Shows three placeholder rows of the item_message_mt layout in a pull-to-refresh list, with no
 * data behind them. loadLayout configures the refresh view, seeds listDatas with three empty
 * strings and attaches an adapter whose convert binds nothing. Pulling down removes the rows and
 * closes the indicator on the next queue pass, and pulling up only runs the indicator. Visibility
 * changes are only logged.
 */
package com.yh.xcy.message;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;
import com.yh.xcy.adapter.ViewHolder;
import com.yh.xcy.baseframe.BaseFragment2;
import com.yh.xcy.customview.MyListView;
import com.yh.xcy.utils.Loger;

import java.util.ArrayList;

public class MsgUserFrag extends BaseFragment2 {
    View mainView;
    PullToRefreshScrollView msg_ptr;
    MyListView msg_lv;
    String TAG = "MsgUserFrag";
    /**
     * Only its size matters: three entries produce three identical rows.
     */
    ArrayList<String> listDatas = new ArrayList<>();
    CommonAdapter<String> adapter;

    @Override
    protected View loadLayout(LayoutInflater inflater) {
        mainView = inflater.inflate(R.layout.fragment_msg, null);

        msg_ptr = (PullToRefreshScrollView) mainView.findViewById(R.id.msg_ptr);
        // BOTH enables pull-down and pull-up. Pull-down ends the refresh indicator at once, and
        // pull-up ends it after 2000 ms.
        msg_ptr.setMode(PullToRefreshBase.Mode.BOTH);
        msg_ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Nothing here refills the list, so once cleared the rows stay gone while this
                // view lives.
                listDatas.clear();
                adapter.notifyDataSetChanged();
                // View.post queues the completion on the UI thread, so it runs after this refresh
                // callback has returned.
                msg_ptr.post(new Runnable() {
                    @Override
                    public void run() {
                        msg_ptr.onRefreshComplete();
                    }
                });
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        msg_ptr.onRefreshComplete();
                    }
                }, 2000);
            }
        });
        listDatas.add("");
        listDatas.add("");
        listDatas.add("");
        msg_lv = (MyListView) mainView.findViewById(R.id.msg_lv);
        // With convert empty, every row is left as the layout inflates it.
        adapter = new CommonAdapter<String>(getContext(), listDatas, R.layout.item_message_mt) {
            @Override
            public void convert(ViewHolder helper, String item) {

            }
        };
        msg_lv.setAdapter(adapter);
        return mainView;
    }

    @Override
    protected void initViews(View mView) {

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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Neither branch loads data; the hint is passed to the superclass and logged.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Loger.i(TAG, "isVisibleToUser");
        } else {
            Loger.i(TAG, "unvisible");
        }
    }
}
