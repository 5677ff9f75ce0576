/*
 * Two-tab screen whose tabs are the UserBJActivity and UserJJXCActivity fragments, switched by
 * FragmentTabAdapter inside sjbj_fragmentlayout. Each header row selects its tab, moves the
 * underline and asks that fragment to update. A child result with request 3 and result 1 refreshes
 * the second tab.
 */
package com.yh.xcy.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商家报价
 */
public class SjbjActivity extends FragmentActivity implements View.OnClickListener{
	

	private View wdxc_line1, wdxc_line2;
	/**
	 * Order matters: index 0 is the UserBJActivity tab and index 1 the UserJJXCActivity tab,
	 * matching the casts and onCheckedChanged indexes below.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private FragmentTabAdapter fragAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews sets the layout before initData builds the adapter with the container id.
		initViews();
		initData();
	}
	
	protected void initViews() {
		setContentView(R.layout.activity_sjbj);
		TextView title_text = getId(R.id.title_name);
		title_text.setText("商家报价");
		ImageView title_back = getId(R.id.title_back);
		title_back.setOnClickListener(this);
		getId(R.id.sjbj_ll1).setOnClickListener(this);
		getId(R.id.sjbj_ll2).setOnClickListener(this);
		wdxc_line1 = getId(R.id.wdxc_line1);
		wdxc_line2 = getId(R.id.wdxc_line2);
	}

	protected void initData() {
		list.add(new UserBJActivity());
        list.add(new UserJJXCActivity());
        fragAdapter = new FragmentTabAdapter(this, list, R.id.sjbj_fragmentlayout);
        
	}
	
	/**
	 * Unchecked cast to whatever view type the caller assigns the result to. A mismatched type
	 * fails with ClassCastException at that assignment.
	 */
	public <T extends View> T getId(int id){
		return (T)findViewById(id);	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the second tab is refreshed for this request and result pair.
		if (requestCode == 3 && resultCode == 1) {
			UserJJXCActivity fragment = (UserJJXCActivity) list.get(1);
			if (fragment != null ) {
				fragment.update();
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.sjbj_ll1://商家报价
			// The tab index and the underline visibility change together, so one line shows under
			// the selected header and update reloads that tab.
			fragAdapter.onCheckedChanged(0);
			wdxc_line1.setVisibility(View.VISIBLE);
			wdxc_line2.setVisibility(View.INVISIBLE);
			UserBJActivity fragment2 = (UserBJActivity) list.get(0);
			if (fragment2 != null) {
				fragment2.update();
			}
			break;
			
		case R.id.sjbj_ll2:
			fragAdapter.onCheckedChanged(1);
			wdxc_line1.setVisibility(View.INVISIBLE);
			wdxc_line2.setVisibility(View.VISIBLE);
			UserJJXCActivity fragment = (UserJJXCActivity) list.get(1);
			if (fragment != null) {
				fragment.update();
			}
			break;

		default:
			break;
		}
	}
};
