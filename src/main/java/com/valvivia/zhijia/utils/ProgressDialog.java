/*
 * Wraps the platform progress dialog with a fixed loading message, and skips dismissal when the
 * dialog is not showing.
 */
package com.valvivia.zhijia.utils;

import android.content.Context;

/** 加载中提示框 */
public class ProgressDialog {
	private android.app.ProgressDialog dialog;

	public ProgressDialog(Context context) {
		dialog = new android.app.ProgressDialog(context);
		dialog.setMessage("正在加载...");
	}

	public void showDialog() {
		dialog.show();
	}

	public void demissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
