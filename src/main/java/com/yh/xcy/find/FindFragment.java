/*
 * onCreateView inflates the find page and registers this fragment as the click listener for its
 * three entries. onClick uses the view id to start the matching activity. fetchData and
 * onMenuItemClick do nothing.
 */
package com.yh.xcy.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseFragment;
import com.yh.xcy.baseframe.ITabClickListener;

/**
 * 发现页（MainActivity 第二个tab）：积分签到、会员服务、我要推广
 */
public class FindFragment extends BaseFragment implements ITabClickListener, View.OnClickListener {
    View mainView;
    String TAG = "FindFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mainView = inflater.inflate(R.layout.fragment_find, container, false);
        mainView.findViewById(R.id.find_ll_integral).setOnClickListener(this);
        mainView.findViewById(R.id.find_ll_member).setOnClickListener(this);
        mainView.findViewById(R.id.find_ll_push).setOnClickListener(this);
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
        // Each case assigns intent before using it. An id that matches no case starts nothing.
        Intent intent;
        switch (v.getId()) {
            case R.id.find_ll_integral://我的积分
                intent = new Intent(getActivity(), MemberIntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.find_ll_member://会员服务
                intent = new Intent(getActivity(), MemberServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.find_ll_push://我要推广
                intent = new Intent(getActivity(), PuishActivity.class);
                // PuishActivity only logs "url"; its page comes from Constants.Agreement type 5.
                intent.putExtra("url", "");
                startActivity(intent);
                break;
        }
    }
}
