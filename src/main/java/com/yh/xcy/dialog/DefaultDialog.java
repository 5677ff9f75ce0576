/*
 * Builds a dialog with no title whose content is the given layout on a transparent window. It also
 * carries an int field that the caller stores and reads back.
 */
package com.yh.xcy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 以给定布局为内容的对话框。构造时就设置内容，所以 show() 之前即可 findViewById。
 * id 由调用者自行存取（例如列表中被操作的行号）。
 */
public class DefaultDialog extends Dialog {

    private int id;

    public DefaultDialog(Context context, int layoutResId) {
        super(context);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        // 透明窗口背景，显示布局自己的背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * This id is the dialog's own field and is unrelated to any view id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
