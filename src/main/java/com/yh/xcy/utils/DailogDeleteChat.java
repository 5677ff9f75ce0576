/*
 * Shows a confirm dialog and, on OK, deletes a chat conversation through the Hyphenate chat
 * client. It reuses the same layout and view ids as DailogCall, so the two dialogs look alike.
 * Cancel only closes the dialog.
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.yh.xcy.R;
import com.yh.xcy.message.chat.head.PrefUtils;

public class DailogDeleteChat {

    /**
     * 是否删除某聊天
     */
    public static void showDialog(final String phoneNum, final Activity activity) {
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        View layout = inflaterDl.inflate(R.layout.dialog_chongzhi, null);
        TextView dialog_chongzhi_title  = (TextView) layout.findViewById(R.id.dialog_chongzhi_title);
        // phoneNum is only displayed. It plays no part in choosing which conversation gets
        // deleted.
        dialog_chongzhi_title.setText(""+phoneNum);

        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.dialog_chongzhi, null));

        dialog.show();
        dialog.getWindow().setContentView(layout);

        layout.findViewById(R.id.dialog_chongzhi_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The conversation id comes from PrefUtils.getKefu("admin"), not from the method
                // arguments. The true flag asks the client to remove the stored messages along
                // with the conversation.
                EMClient.getInstance().chatManager().deleteConversation(PrefUtils.getKefu("admin"),true);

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
