/*
 * Starts an xUtils HTTP download to a target path and wraps the caller's callback. On success it
 * stamps the record with the stored UID and the saved path, writes it to the local database, and
 * broadcasts an intent with action "success" carrying the file name. Only after that does it pass
 * success on to the caller. On failure it logs the error and passes it on. Instances come from
 * DownloadService, which supplies the application context.
 */
package com.valvivia.zhijia.download;

import android.content.Context;
import android.content.Intent;

import com.valvivia.zhijia.utils.SharedPreUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import calmefen.zhijia.bean.ZLXZinfo;

import java.io.File;

/**
 * Downloads a file in the background; once it is saved, records it for the current user, broadcasts
 * "success" with the file's name and tells the caller.
 */
public class DownloadManager {
	Context mContext;

	DownloadManager(Context context) {
		mContext = context;
	}

	public void addNewDownload(String url, final String fileName, final String target,
			boolean autoResume, boolean autoRename, final RequestCallBack<File> callback,
			final ZLXZinfo info) throws DbException {
		new HttpUtils().download(url, target, autoResume, autoRename, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				info.setUid(SharedPreUtils.getInfo(mContext, "UID"));
				info.setPath(target);
				try {
					DbUtils.create(mContext).save(info);
				} catch (DbException e) {
					// A failed save is only logged. The broadcast and the caller's success still
					// happen, so the file exists on disk without a record.
					LogUtils.e(e.getMessage(), e);
				}
				mContext.sendBroadcast(new Intent("success").putExtra("name", fileName));
				if (callback != null) {
					callback.onSuccess(responseInfo);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(msg, error);
				if (callback != null) {
					callback.onFailure(error, msg);
				}
			}
		});
	}
}
