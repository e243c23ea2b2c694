/*
 * Shows one image from a URL full screen in a zoomable view. onCreate reads the URL from the
 * "image" extra, shows a progress dialog and starts LoadImageTask. The task downloads the image
 * off the UI thread through loadImageFromUrl. Back on the UI thread it closes the dialog and shows
 * either the bitmap or a failure toast. Tapping the image or the surrounding layout closes the
 * screen.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valvivia.zhijia.utils.ProgressDialog;
import com.valvivia.zhijia.view.OnImageTouchedListener;
import com.valvivia.zhijia.view.ZoomableImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShowWebImageActivity extends Activity {
	private LinearLayout layout;
	private ProgressDialog dialog;
	String imagePath = null;
	BitmapDrawable bitmapDrawable;
	private ZoomableImageView imageView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.show_webimage);
		imagePath = getIntent().getStringExtra("image");
		dialog = new ProgressDialog(this);
		dialog.showDialog();
		layout = (LinearLayout) findViewById(R.id.show_image);

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		imageView = (ZoomableImageView) findViewById(R.id.show_webimage_imageview);
		imageView.setOnImageTouchedListener(new OnImageTouchedListener() {
			@Override
			public void onImageTouched() {
				finish();
			}
		});
		// 加载图片
		new LoadImageTask().execute();
	}

	/**
	 * android网络图片查看器
	 */
	class LoadImageTask extends AsyncTask<Void, Void, BitmapDrawable> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			try {
				// The result is also kept in the bitmapDrawable field; when the download throws,
				// the field's current value, null on the first run, is returned and onPostExecute
				// shows the failure toast.
				bitmapDrawable = (BitmapDrawable) loadImageFromUrl(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmapDrawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable result) {
			super.onPostExecute(result);
			dialog.demissDialog();
			if (result != null) {
				imageView.setImageBitmap(result.getBitmap());
			} else {
				Toast.makeText(ShowWebImageActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 加载图片
	 * 
	 * @param url
	 *            图片url
	 * @return 图片url生成的Drawable
	 * @throws IOException
	 */
	public static Drawable loadImageFromUrl(String url) throws IOException {
		URL m = new URL(url);
		// getContent on an image URL yields a stream that Drawable.createFromStream decodes; "src"
		// is only the name given to the drawable source.
		InputStream i = (InputStream) m.getContent();
		Drawable d = Drawable.createFromStream(i, "src");
		i.close();
		return d;
	}

}
