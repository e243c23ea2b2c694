/*
 * Shrinks a bitmap in steps until its full-quality JPEG encoding fits a size limit.
 */
package com.valvivia.zhijia.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class PictureUtil {

	/** 等比缩小图片，直到其JPEG大小不超过maxKB */
	public static Bitmap imageZoom(Bitmap bitmap, double maxKB) {
		double kb = jpegKB(bitmap);
		while (kb > maxKB && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
			// JPEG size roughly follows area, so dividing each side by sqrt(kb / maxKB) aims at
			// the limit in one step. For example, 400 KB against 100 KB gives r = 2 and halves
			// both sides. The loop repeats while the result is still too big and stops at 1 pixel
			// wide or high.
			double r = Math.sqrt(kb / maxKB);
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / r)),
					Math.max(1, (int) (bitmap.getHeight() / r)), true);
			kb = jpegKB(bitmap);
		}
		return bitmap;
	}

	private static double jpegKB(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.size() / 1024.0;
	}
}
