/*
 * Reports external storage as available only when its state is mounted with read and write access.
 */
package com.valvivia.zhijia.utils;

import android.os.Environment;

public class FileUtil {

	/** 外部存储是否可用 */
	public static boolean sdcardIsExit() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
