/*
 * Hosts three child fragments in a pager that cannot be swiped and switches between them with
 * three tab rows. The chosen tab is marked by turning its underline view white. onCreateView
 * builds the views and the pager. onClick maps each row to a page index and calls
 * changeCheckStyle, which moves the highlight and the page together. curposttion and curView hold
 * the selected tab's row id and underline, both starting at the first tab, so tapping the current
 * tab does nothing.
 */
package com.yh.xcy.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yh.xcy.MainActivity;
import com.yh.xcy.R;
import com.yh.xcy.adapter.FragMsgAdapter;
import com.yh.xcy.baseframe.BaseFragment;
import com.yh.xcy.baseframe.CustomViewPager;
import com.yh.xcy.baseframe.ITabClickListener;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment implements ITabClickListener, View.OnClickListener {
    private MainActivity activity;
    View mainView;
    private CustomViewPager msg_viewpager;
    LinearLayout msg_ll2;
    LinearLayout msg_ll3;
    LinearLayout msg_ll4;
    View msg_line2;
    View msg_line3;
    View msg_line4;
    View curView;
    /**
     * Holds the row id of the selected tab, not a page index; onClick compares each tapped row
     * against it.
     */
    int curposttion = R.id.msg_ll2;
    /**
     * onCreateView adds this fragment, then msgMtFrag, then msgGzFrag, matching the page indexes
     * 0, 1 and 2 that onClick uses.
     */
    MsgUserFrag2 msgUserFrag = new MsgUserFrag2();
    MsgMtFrag msgMtFrag = new MsgMtFrag();
    MsgGzFrag msgGzFrag = new MsgGzFrag();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        mainView = inflater.inflate(R.layout.message_layout, null);
        msg_viewpager = mainView.findViewById(R.id.msg_viewpager);
        // Pages change only through the tab rows, never by a swipe.
        msg_viewpager.setScrollable(false);
        msg_viewpager.setOffscreenPageLimit(2);
        msg_ll2 = mainView.findViewById(R.id.msg_ll2);
        msg_ll3 = mainView.findViewById(R.id.msg_ll3);
        msg_ll4 = mainView.findViewById(R.id.msg_ll4);
        msg_ll2.setOnClickListener(this);
        msg_ll3.setOnClickListener(this);
        msg_ll4.setOnClickListener(this);
        msg_line2 = mainView.findViewById(R.id.msg_line2);
        msg_line3 = mainView.findViewById(R.id.msg_line3);
        msg_line4 = mainView.findViewById(R.id.msg_line4);
        // Keeps curView in step with the initial curposttion; the first tab switch clears this
        // view's background.
        curView = msg_line2;
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(msgUserFrag);
        fragments.add(msgMtFrag);
        fragments.add(msgGzFrag);
        FragMsgAdapter viewPagerAdapter = new FragMsgAdapter(getChildFragmentManager(), fragments);
        msg_viewpager.setAdapter(viewPagerAdapter);
        // This later call replaces the earlier limit of 2, and with three pages a limit of 3 keeps
        // every created page loaded.
        msg_viewpager.setOffscreenPageLimit(3);
        return mainView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public BaseFragment getFragment() {
        return null;
    }

    @Override
    public void onMenuItemClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_ll2:
                // Skips the switch when this row is already the selected one.
                if (curposttion != R.id.msg_ll2) {
                    changeCheckStyle(R.id.msg_ll2, 0, msg_line2);
                }
                break;
            case R.id.msg_ll3:
                if (curposttion != R.id.msg_ll3) {
                    changeCheckStyle(R.id.msg_ll3, 1, msg_line3);
                }
                break;
            case R.id.msg_ll4:
                if (curposttion != R.id.msg_ll4) {
                    changeCheckStyle(R.id.msg_ll4, 2, msg_line4);
                }
                break;
        }
    }

    /**
     * Example: on the first tab, tapping msg_ll4 whitens msg_line4, clears msg_line2, records
     * msg_ll4 and shows page 2 with no scroll animation.
     */
    void changeCheckStyle(int onclickid, int postition, View view) {
        view.setBackgroundColor(Color.WHITE);
        curView.setBackgroundColor(Color.TRANSPARENT);
        curView = view;
        curposttion = onclickid;
        msg_viewpager.setCurrentItem(postition, false);
    }
}
