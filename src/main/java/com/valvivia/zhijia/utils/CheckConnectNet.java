/*
 * Answers two connectivity questions through the system ConnectivityManager: whether the active
 * network is connected, and whether the Wi-Fi network is connected. In both checks a missing
 * NetworkInfo counts as not connected.
 */
package com.valvivia.zhijia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态检查 */
public class CheckConnectNet {

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = manager(context).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnect(Context context) {
		NetworkInfo info = manager(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager manager(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
