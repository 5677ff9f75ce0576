/*
 * Shows bottom-anchored DialogPlus pick lists built from the dialog_lv layout, with a title and a
 * ListView of strings, and writes the tapped item into a caller's TextView. The static fields
 * always hold the dialog, Activity, inflated view and adapter from the latest call, and every
 * click handler dismisses through ListSelectDialog.dialog, so opening a new dialog redirects those
 * handlers. intiDialog3 takes a first choice and then chains into intiDialog2 for a second one,
 * which is appended after a "/".
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.yh.xcy.R;
import com.yh.xcy.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListSelectDialog {
	/**
	 * Replaced by each intiDialog method; click handlers dismiss whatever this field points to at
	 * tap time.
	 */
	public static DialogPlus dialog;
	/**
	 * Context of the latest call, used by the adapters and by the chained intiDialog2 call in
	 * intiDialog3.
	 */
	public static Activity mActivity;
	public static View dialogView;
	/**
	 * Only intiDialog2 assigns this; its click handler notifies this field after refilling the
	 * list.
	 */
	static CommonAdapter<String> adapter = null;

	/**
	 * Builds the dialog and sets its title but neither shows it nor fills the list; the caller
	 * shows it through dialog and can reach its views through dialogView.
	 */
	public static void intiDialog(Activity context, String title2) {
		mActivity = context;
		ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_lv);
		dialog = DialogPlus
				.newDialog(context)
				.setContentHolder(dilogHolder)
				.setCancelable(true)
				.setGravity(Gravity.BOTTOM)
				.setExpanded(false)
				.setOnDismissListener(new OnDismissListener() {
					// Dismissing runs no extra code, so the TextView keeps whatever was already
					// written to it.
					@Override
					public void onDismiss(DialogPlus dialog) {
					}
				}).create();
		// Read after create(); the title and list views are looked up inside it.
		dialogView = dilogHolder.getInflatedView();
		final TextView title_name = (TextView) dialogView
				.findViewById(R.id.dialog_lv_name);
		title_name.setText(title2);

	}

	/**
	 * Single choice: shows at once, lists datas, and a tap replaces the TextView's text with the
	 * item and closes the dialog.
	 */
	public static void intiDialog(Activity context, String title2,
			final TextView textView, final List<String> datas) {
		mActivity = context;
		ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_lv);
		dialog = DialogPlus
				.newDialog(context)
				.setContentHolder(dilogHolder)
				.setCancelable(true)
				.setGravity(Gravity.BOTTOM)
				.setExpanded(false)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogPlus dialog) {
					}
				}).create();
		dialog.show();
		dialogView = dilogHolder.getInflatedView();
		final TextView title_name = (TextView) dialogView
				.findViewById(R.id.dialog_lv_name);
		title_name.setText(title2);
		ListView listView = (ListView) dialogView.findViewById(R.id.dialog_lv);
		listView.setAdapter(new CommonAdapter<String>(mActivity, datas,
				R.layout.view_item) {
			@Override
			public void convert(com.yh.xcy.adapter.ViewHolder helper, final String item) {
				// The click is bound to the item's text view only, not to the whole row.
				helper.setText(R.id.item_item_name, item).setViewClick(
						R.id.item_item_name, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ListSelectDialog.dialog.dismiss();
								textView.setText(item);
							}
						});
			}
		});

	}

	/**
	 * 先从第一个列表选一项，再从 datas2 中选一项，两项以“/”连接
	 */
	public static void intiDialog2(Activity context, String title2,
			final TextView textView, final List<String> datas,
			final List<String> datas2) {

		mActivity = context;
		ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_lv);
		dialog = DialogPlus
				.newDialog(context)
				.setContentHolder(dilogHolder)
				.setCancelable(true)
				.setGravity(Gravity.BOTTOM)
				.setExpanded(false)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogPlus dialog) {
					}
				}).create();
		dialogView = dilogHolder.getInflatedView();
		final TextView title_name = (TextView) dialogView
				.findViewById(R.id.dialog_lv_name);
		title_name.setText(title2);
		// With datas null, the first list shown is datas2. The dialog lists a copy, which the
		// handler below refills, so the caller's lists stay as they are.
		List<String>list=new ArrayList<String>(datas==null?datas2:datas);
		
		final ListView listView = (ListView) dialogView.findViewById(R.id.dialog_lv);
		final List<String> data=list;
		// Kept in the static field so the click handler below can refresh it after swapping the
		// list contents.
		adapter=new CommonAdapter<String>(mActivity, list,
				R.layout.view_item) {
			@Override
			public void convert(com.yh.xcy.adapter.ViewHolder helper, final String item) {
				helper.setText(R.id.item_item_name, item).setViewClick(
						R.id.item_item_name, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Trace with an empty TextView: tapping "Red" writes "Red",
								// switches the list to datas2, retitles the dialog and keeps it
								// open; tapping "Black" next gives "Red/Black" and closes it. If
								// the text already holds a "/", taps change nothing and the dialog
								// stays open.
								if (textView.getText().toString().equals("")) {
									textView.setText(item);
									// Empties and refills the dialog's copy with datas2.
									data.clear();
									data.addAll(datas2);
									ListSelectDialog.adapter.notifyDataSetChanged();
									title_name.setText("请选择内饰");
								} else {
									// Reached at once when the TextView already holds a first
									// choice, as in the call from intiDialog3, so one tap appends
									// the second part.
									if(!textView.getText().toString().contains("/")){
									
									textView.setText(textView.getText()
											.toString() + "/" + item);
									ListSelectDialog.dialog.dismiss();
								}
								}
							}
						});
			}
		};
		listView.setAdapter(adapter);
		
		// Shown only after the adapter is attached.
		dialog.show();
		

	}

	/**
	 * 选出第一项后关闭，再弹出 datas2 的选择框
	 */
	public static void intiDialog3(Activity context, String title2,
			final TextView textView, final List<String> datas,
			final List<String> datas2) {

		mActivity = context;
		ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_lv);
		dialog = DialogPlus
				.newDialog(context)
				.setContentHolder(dilogHolder)
				.setCancelable(true)
				.setGravity(Gravity.BOTTOM)
				.setExpanded(false)
				.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogPlus dialog) {
					}
				}).create();
		dialog.show();
		dialogView = dilogHolder.getInflatedView();
		final TextView title_name = (TextView) dialogView
				.findViewById(R.id.dialog_lv_name);
		title_name.setText(title2);
		// Unlike intiDialog2, the list is not copied; the adapter uses the caller's list directly.
		List<String>list=datas==null?datas2:datas;
		ListView listView = (ListView) dialogView.findViewById(R.id.dialog_lv);
		listView.setAdapter(new CommonAdapter<String>(mActivity, list,
				R.layout.view_item) {
			@Override
			public void convert(com.yh.xcy.adapter.ViewHolder helper, final String item) {
				helper.setText(R.id.item_item_name, item).setViewClick(
						R.id.item_item_name, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// With empty text the item is written and this dialog closes; the
								// check below then sees text without "/" and opens the second
								// dialog.
								if (textView.getText().toString().equals("")) {
									textView.setText(item);
									ListSelectDialog.dialog.dismiss();
								}else{
									// Text that is set but has no "/" gets the item appended and
									// the dialog closes; the check below then fails because of the
									// "/".
									if(!textView.getText().toString().contains("/")){
									textView.setText(textView.getText()
											.toString() + "/" + item);

									ListSelectDialog.dialog.dismiss();
								}
								}
								if(!textView.getText().toString().equals("")&&!textView.getText().toString().contains("/")){
									//弹出内饰Dialog
	        						ListSelectDialog.intiDialog2(ListSelectDialog.mActivity, "请选择内饰",textView , null, datas2);
	        					}

							}
						});
			}
		});
	}

	
}
