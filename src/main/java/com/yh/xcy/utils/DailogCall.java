/*
 * Shows a confirm dialog whose title shows one string, and dials a separate number through
 * Tools.CallPhone when OK is tapped. Cancel only closes the dialog.
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yh.xcy.R;

public class DailogCall {

    /**
     * @param num  要呼叫的号码
     */
    public static void showDialog(final String phoneNum, final Activity activity, final String num) {
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        View layout = inflaterDl.inflate(R.layout.dialog_chongzhi, null);
        TextView dialog_chongzhi_title  = (TextView) layout.findViewById(R.id.dialog_chongzhi_title);
        // Prefixing with an empty string turns a null phoneNum into the text "null" instead of
        // failing.
        dialog_chongzhi_title.setText(""+phoneNum);

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.dialog_chongzhi, null));

        dialog.show();
        dialog.getWindow().setContentView(layout);

        layout.findViewById(R.id.dialog_chongzhi_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dials num, not the displayed phoneNum, so the title and the dialed number can
                // differ.
                Tools.CallPhone(activity,num);
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.dialog_chongzhi_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
}
