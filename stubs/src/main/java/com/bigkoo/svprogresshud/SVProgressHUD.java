// Stand-in for bigkoo SVProgressHUD: a small working replacement written from this app's callers.
// It lays a spinner with the status text over the activity's content view until it is dismissed.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    private Context context;
    private FrameLayout rootView;
    private TextView tvMsg;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    /**
     * 只显示转圈
     */
    public void show() {
        showWithStatus(null);
    }

    /**
     * 转圈加文字
     */
    public void showWithStatus(String string) {
        if (rootView == null) {
            rootView = new FrameLayout(context);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setPadding(40, 30, 40, 30);
            box.setBackgroundColor(0xCC000000);
            box.addView(new ProgressBar(context));
            tvMsg = new TextView(context);
            tvMsg.setTextColor(Color.WHITE);
            box.addView(tvMsg);
            rootView.addView(box, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        tvMsg.setText(string);
        tvMsg.setVisibility(string == null ? TextView.GONE : TextView.VISIBLE);
        if (rootView.getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    /**
     * 没显示过也可以调用
     */
    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void dismissImmediately() {
        // With no animations in this stub this is the same as dismiss; in SVProgressHUD, dismiss
        // animates the HUD out and dismissImmediately removes it at once.
        dismiss();
    }
}
