/*
 * Handles clicks on the payment screen: back closes it, confirm checks the typed advance amount
 * against the activity's limit and stores it, and submit hands off to the activity.
 */
package com.yh.xcy.listener;

import android.view.View;

import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.user.PaymentActivity;

public class PaymentListener implements View.OnClickListener{

	private PaymentActivity activity;
	
	public PaymentListener(BaseActivity activity){
		this.activity = (PaymentActivity)activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			activity.finish();
			break;
		case R.id.fukuan_text_ok_dianfu:
			okPrice();
			break;	
		case R.id.fukuan_text_submit:
			activity.getSubmitInfo();
		break;	
		}
	}

	private void okPrice() {
		try {
			String str = activity.getEditTextInputSum().getText().toString().trim();
			double inputPirce = Double.parseDouble(str);
			// Only amounts above the limit are refused: with a limit of 100, 100 is stored and
			// 100.5 is not. Empty or non-numeric text ends in the catch below with no toast.
			if (inputPirce > activity.getDianfuPrice()) {
				activity.shwoToast("垫付金额过多无法确认!");
			} else {
				PrefUtils.setUserChatPadPay(activity.getEditTextInputSum().getText().toString().trim());
				activity.shwoToast("已确认垫付金额!");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
}
