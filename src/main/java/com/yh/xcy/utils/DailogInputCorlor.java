/*
 * Opens a color-input dialog and returns its root view so the caller can find the input field and
 * wire its own confirm button. Only cancel is handled here.
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.yh.xcy.R;

public class DailogInputCorlor {

    /**
     * Static so the caller can close this dialog later. Each showDialog call replaces it.
     */
    public static AlertDialog dialog;

    public static View showDialog(Activity activity) {

        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        View layout = inflaterDl.inflate(R.layout.dialog_input_color, null);


        EditText text = (EditText) layout.findViewById(R.id.dialog_color_et);

        dialog = new android.app.AlertDialog.Builder(activity).create();
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.dialog_input_color, null));

        dialog.show();
        dialog.getWindow().setContentView(layout);

        layout.findViewById(R.id.dialog_color_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The returned layout is the live window content, so views the caller looks up in it are
        // the ones on screen.
        return layout;

    }
}
