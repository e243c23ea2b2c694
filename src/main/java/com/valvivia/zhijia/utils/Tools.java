/*
 * Shares one HTTP client across the app, gives a media storage path and reduces server timestamps
 * to hour and minute.
 */
package com.valvivia.zhijia.utils;

import android.os.Environment;

import com.lidroid.xutils.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	private static HttpUtils httpUtils = new HttpUtils(15000);

	/**
	 * Each construction reconfigures the shared static client, so these cache, thread pool and
	 * expiry settings apply only after some Tools object has been created.
	 */
	public Tools() {
		httpUtils.configHttpCacheSize(1024);
		httpUtils.configRequestThreadPoolSize(8);
		httpUtils.configCurrentHttpCacheExpiry(1500000L);
	}

	/**
	 * 万能网络请求实例
	 */
	public static HttpUtils getHttpUtilsInstance() {
		return httpUtils;
	}

	/**
	 * 文件存储路径
	 */
	public static String getPath() {
		return Environment.getExternalStorageDirectory()
				+ "/liantongxiaowei/vedio/";
	}
	//修改时间格式，解析失败时返回原字符串
	public static String transformDateToString1(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		// Turning the 'T' separator into a space lets both timestamp forms match the pattern; the
		// output keeps only HH:mm, such as 14:05.
		String time = data.replace("T", " ");
		try {
			Date d = sdf.parse(time);
			data = sdf1.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return data;
	}
}
