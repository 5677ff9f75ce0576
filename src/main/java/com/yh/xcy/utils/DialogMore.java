/*
 * Shows a bottom-anchored DialogPlus sheet for the sale detail "more" menu and closes it on the
 * cancel entry. The dialog, its inflated view and the activity are kept in static fields for
 * callers to use. Each call to intiDialog replaces all three.
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.yh.xcy.R;
import com.yh.xcy.bean.SaleInfoDetailBean;

/**
 * 销售 详情页  更多 弹出dialog
 */
public class DialogMore {

    /**
     * Set anew on every intiDialog call, so it refers to the most recently opened sheet.
     */
    public static DialogPlus dialog;
    public static View dialogView;
    public static Activity mActivity;

    public static DialogPlus intiDialog(final Activity activity,
                                        final SaleInfoDetailBean.DataBean.DetailsBean detailsBean) {
        mActivity = activity;
        final ViewHolder dilogHolder = new ViewHolder(R.layout.dialog_salecar_detail);

        dialog = DialogPlus.newDialog(activity)
                .setContentHolder(dilogHolder)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)//setGravity设置dialog到屏幕的位置
                .setExpanded(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                    }
                })
                .create();
        dialog.show();

        // Read after show(), so the caller can look up the other menu entries in this view and
        // attach handlers to them.
        dialogView = dilogHolder.getInflatedView();

        TextView dialog_cardetailmore_quxiao = (TextView) dialogView.findViewById(R.id.dialog_cardetailmore_quxiao);

        dialog_cardetailmore_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        return dialog;
    }

}
