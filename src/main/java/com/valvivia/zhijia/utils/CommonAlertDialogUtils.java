/*
 * Builds a plain alert dialog from a title and message, with one button labelled 确定 that only
 * dismisses it; callers construct it and call show() themselves.
 */
package com.valvivia.zhijia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonAlertDialogUtils extends AlertDialog {
    private Context mContext;

    public CommonAlertDialogUtils(Context context, String title, String message) {
        super(context);
        this.mContext = context;
        this.setMessage(message);
        this.setTitle(title);
        this.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
