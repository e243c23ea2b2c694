/*
 * Downloads a file from a URL into the app's external download folder on a background thread,
 * showing progress in a notification and status in toasts. downLoadFile sets up the notification
 * and starts the thread. downFile builds the target name, checks it, opens the connection and
 * hands the stream to downLoad, which copies it and updates progress. Results travel back as
 * message codes to mHandler, which shows the toasts and the final notification. The fields hold
 * state shared by these steps, so one instance serves one download at a time.
 */
package com.valvivia.zhijia.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.valvivia.zhijia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebViewDownload {


	private URL url = null;
	private InputStream inputStream = null;
	private int downloadedSize = 0;                          //当前下载文件的大小
	/**
	 * fileSize holds the server's Content-Length, -1 when unknown; downloadedSize adds up the
	 * bytes written and is the numerator of the progress percentage.
	 */
	private int fileSize = 0;                               //文件的大小

	Context mContext;
	String externalStorageFileName = Constants.FILEDOWNLOAD;
	//设置通知栏显示内容：提示正在下载
	NotificationManager mNotifyManager;
	NotificationCompat.Builder mBuilder;

	/**
	 * Returns false when there is no storage card; otherwise returns true as soon as the thread
	 * starts, before the download finishes, so the outcome arrives only through mHandler.
	 */
	public boolean downLoadFile(final String url, final String name,Context context){
		if (!FileUtil.sdcardIsExit()) {
			return false;
		} else {
			mContext = context;

			//获取通知栏
			mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			mBuilder = new NotificationCompat.Builder(mContext);
			//设置通知栏标题:下载文件名。
			mBuilder.setContentTitle(name).setSmallIcon(R.drawable.logo);

			//开线程下载
			new Thread(new Runnable() {
				public void run() {
						// downFile returns 1 when the file exists, -1 on any failure and 0 on
						// success; success posts nothing here because downLoad has already posted
						// completion.
						int result = downFile(url,name);
						if(result == 1){//已经存在该文件
							mHandler.obtainMessage(1).sendToTarget();
						}else if (result == -1) {
							mHandler.obtainMessage(-2).sendToTarget();
						}
				}
			}).start();
			return true;
		}
	}

	/**
	 * 将输入流写入下载目录中的文件，并按每10%更新通知栏进度
	 */
	private File downLoad(String fileName, InputStream inputStream) {
		File resultFile = null;
		OutputStream outputStream = null;
			/* 创建文件夹 */
		File file = new File(externalStorageFileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		int step = 1;
		try {
			resultFile = new File(file, fileName);
			if (!resultFile.exists()) {
				resultFile.createNewFile();
			}

			outputStream = new FileOutputStream(resultFile);
			final byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, byteCount);
				//计算已下载大小
				downloadedSize += byteCount;
				//每下载10%更新一次通知栏
				while (step <= 10 && (downloadedSize * 100L) / fileSize >= step * 10) {
					// 更新通知栏进度
					mBuilder.setProgress(100, (int) ((downloadedSize * 100L) / fileSize), false);
					mNotifyManager.notify(0, mBuilder.build());
					if (step == 10) {
						mHandler.obtainMessage(0).sendToTarget();
					}
					step++;
				}
			}//while
			outputStream.flush();
			// With no content length (-1) or an empty body no 10% step is reached, so completion is posted here.
			if (fileSize <= 0) {
				mHandler.obtainMessage(0).sendToTarget();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A broken copy is a failed download: drop the partial file so a retry starts again.
			resultFile.delete();
			resultFile = null;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				inputStream.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return resultFile;
	}

	private int downFile(String urlStr, String baseName) {
		File resultFile = null;

		// The extension is everything from the URL's last dot, dot included; a URL with no dot
		// makes substring throw, which the outer catch turns into -1.
		String extension = urlStr.substring(urlStr.lastIndexOf("."));
		String name = baseName + extension;

		try {
				resultFile = new File(externalStorageFileName, name);
				// Rejects names that resolve outside the download folder, such as a base name
				// containing ../.
				if (!isInsideDownloadFolder(resultFile)) {
					return -1;
				}
				if (resultFile.exists()) { // file is exist
					return 1;
				} else {
					// The "downloading" toast is posted before connecting, and only when the file
					// is not already there.
					mHandler.obtainMessage(-1).sendToTarget();
					try {
						url = new URL(urlStr);// 打开所给的网址
						HttpURLConnection viaHttp = (HttpURLConnection) url
								.openConnection();// 返回一个 URLConnection 对象，它表示到URL所引用的远程对象的连接。
						fileSize = viaHttp.getContentLength();        //文件大小
						Uri uri = Uri.fromFile(resultFile);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Tapping the notification opens the downloaded file in a viewer chosen by
						// the MIME type guessed from its name.
						intent.setDataAndType(uri,getFileTyte(name));
						PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
						mBuilder.setContentIntent(contentIntent);
						inputStream = viaHttp.getInputStream();// 取得网址的输入流

						//开始下载
						resultFile = downLoad(name, inputStream);
						if (resultFile == null) {
							return -1;
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return -1;
					} catch (IOException e) {
						e.printStackTrace();
						return -1;
					}
				}
				return 0;
		} catch (Exception e) {
				e.printStackTrace();
				return -1;
		}
	}

	private boolean isInsideDownloadFolder(File target) throws IOException {
		String base = new File(externalStorageFileName).getCanonicalPath();
		// The trailing separator keeps a sibling such as "com.valvivia.zhijia2" from counting as
		// inside.
		return target.getCanonicalPath().startsWith(base + File.separator);
	}

	//根据 msg.what 提示下载状态
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes are -2 failure, -1 started, 0 complete and 1 already present. The Handler is
			// created with the instance, so it posts to that thread's Looper, and instances need a
			// thread that has one, such as the main thread.
			switch (msg.what){
				case -2:
					Toast.makeText(mContext,"下载失败", 3000).show();
					break;
				case -1:
					Toast.makeText(mContext,"正在下载", 3000).show();
					break;
				case 0:
					// Zero progress values remove the bar, and reusing notification id 0 replaces
					// the progress notification with the finished one, which clears when tapped.
					mBuilder.setContentText("下载完成").setProgress(0,0,false);
					mBuilder.setAutoCancel(true);
					mNotifyManager.notify(0, mBuilder.build());
					Toast.makeText(mContext,"下载完成", 3000).show();
					break;
				case 1:
					Toast.makeText(mContext,"已下载", 3000).show();
					break;
			}
		}
	};

	// 根据文件后缀判断MimeType
	public String getFileTyte(String name)
	{
		String textType = "text/*";
		String pictureType = "image/*";
		String videoType = "video/*";
		String audioType = "audio/*";
		String excelType = "application/vnd.ms-excel";
		String wordType = "application/msword";
		String pptType = "application/vnd.ms-powerpoint";
		String pdfType = "application/pdf";
		String unknowType = "*/*";

		String type;
		if (name.endsWith(".gif") || name.endsWith(".jpg") || name.endsWith(".png")
				|| name.endsWith(".GIF") || name.endsWith(".JPG") || name.endsWith(".PNG"))
		{
			type = pictureType;
		}
		else if (name.endsWith(".mp3"))
		{
			type = audioType;
		}
		else if (name.endsWith(".mp4") || name.endsWith(".rmvb") || name.endsWith(".rm"))
		{
			type = videoType;
		}
		else if (name.endsWith(".txt") || name.endsWith(".html"))
		{
			type = textType;
		}
		else if (name.endsWith(".pdf"))
		{
			type = pdfType;
		}
		else if (name.endsWith(".doc"))
		{
			type = wordType;
		}
		else if (name.endsWith(".xls"))
		{
			type = excelType;
		}
		else if (name.endsWith(".ppt"))
		{
			type = pptType;
		}
		else
		{
			type = unknowType;
		}

		return type;
	}

}
