/*
 * Hands out a shared DownloadManager bound to the application context, and starts this service
 * whenever it makes a new one. Binding is not supported.
 */
package com.valvivia.zhijia.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds one DownloadManager per application; the service is started with it so the process keeps
 * running while files download.
 */
public class DownloadService extends Service {
	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context context) {
		// A manager is rebuilt only when none exists or the application context differs, so
		// normally there is one per process.
		if (downloadManager == null || downloadManager.mContext != context.getApplicationContext()) {
			downloadManager = new DownloadManager(context.getApplicationContext());
			context.startService(new Intent(context, DownloadService.class));
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
