/*
 * Runs the version check as soon as it is constructed. Only when LoginActivity.versionCode is
 * greater than the installed version code does it show a dialog. That dialog's confirm button
 * downloads LoginActivity.info's Android address through WebViewDownload.
 */
package com.valvivia.zhijia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valvivia.zhijia.LoginActivity;

/** 版本更新：服务器的版本号（AndroidCode）比已安装的新时提示下载 */
public class UpdateManager {

	public UpdateManager(final Context context) {
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (Integer.parseInt(LoginActivity.versionCode) <= installed) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage("检测到新版本，是否下载更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new WebViewDownload().downLoadFile(LoginActivity.info.getAndroidURL(),
								Constants.APPNAME, context);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
