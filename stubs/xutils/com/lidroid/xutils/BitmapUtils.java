// Stand-in for the utility library's image loader: fetched and decoded on a pool, shown on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.util.concurrent.ThreadPoolExecutor;

public class BitmapUtils {
	private final ThreadPoolExecutor pool = HttpUtils.pool(3);
	private int maxWidth, maxHeight, loadingImage;

	public BitmapUtils(Context context) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		maxWidth = m.widthPixels;
		maxHeight = m.heightPixels;
	}

	public void configThreadPoolSize(int size) {
		HttpUtils.resize(pool, size);
	}

	public void configDefaultBitmapMaxSize(int width, int height) {
		maxWidth = width;
		maxHeight = height;
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** Shows the loading image, then the image at url; a failed load leaves the loading image. */
	public void display(final View view, final String url) {
		if (loadingImage != 0) {
			if (view instanceof ImageView)
				((ImageView) view).setImageResource(loadingImage);
			else
				view.setBackgroundResource(loadingImage);
		}
		final int w = maxWidth, h = maxHeight;
		// Every call fetches the url again, because no memory or disk cache is kept here, unlike
		// the library's BitmapUtils, which caches images.
		pool.execute(() -> {
			try {
				byte[] data = HttpUtils.read(HttpUtils.open(url, 15000));
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, o);
				int sample = 1;
				while (o.outWidth / sample > w || o.outHeight / sample > h)
					sample *= 2;
				o = new BitmapFactory.Options();
				o.inSampleSize = sample;
				final Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length, o);
				if (b == null)
					return;
				new Handler(Looper.getMainLooper()).post(() -> {
					if (view instanceof ImageView)
						((ImageView) view).setImageBitmap(b);
					else
						view.setBackground(new BitmapDrawable(view.getResources(), b));
				});
			} catch (Exception e) {
				// the loading image stays
			}
		});
	}
}
