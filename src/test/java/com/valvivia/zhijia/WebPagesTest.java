/*
 * Robolectric tests of the web-page screens. show starts an activity through setup with the URL in
 * the "url" extra and a title in "tStr". web reaches that activity's WebView shadow, and check
 * compares the last URL it loaded and the title TextView with the expected values. The tests cover
 * which host each activity class loads, back handling through WebView history, and the image
 * viewer that closes on a tap. The static block runs before any of this and sets how URLConnection
 * content is read for the whole JVM.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivia.zhijia.view.ZoomableImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppTestBase {
	static {
		// Android's URLConnection.getContent() gives the stream for an image; the JVM's image handler would not.
		try {
			// The factory can be set only once per JVM, and a second attempt throws an Error,
			// which the catch swallows so the handler set first stays in force. The factory
			// ignores the MIME type, so every content type yields the raw input stream.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection c) throws IOException {
					return c.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/**
	 * The same path and query are joined to different hosts below, so each assertion shows only
	 * how the host was changed.
	 */
	private static final String PAGE = "/WebServer/WebPage/News/show.aspx?id=3&uid=101";

	private static <T extends Activity> T show(Class<T> c, String url, String title) {
		// check always passes "页面" as the title, so when a test expects a different title, the
		// activity has set its own.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("url", url).putExtra("tStr", title);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static ShadowWebView web(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webViewId));
	}

	private static Activity check(Class<? extends Activity> c, String url, String loaded, String title) {
		Activity a = show(c, url, "页面");
		assertEquals(loaded, web(a).getLastLoadedUrl());
		assertEquals(title, ((TextView) a.findViewById(R.id.title)).getText().toString());
		return a;
	}

	/** Own pages move from whatever host they name onto the screen's server host; ALGX pages and other sites load as given. */
	@Test
	public void pagesLoadOnServerHostWithTitle() {
		String given = "http://api-server.example" + PAGE;
		// The host is swapped for server.example, while the path and the id/uid query are kept. w
		// stays open for the close check at the end.
		Activity w = check(WebActivity.class, given, "http://server.example" + PAGE, "页面");
		check(WebActivityBack.class, given, "http://server.example" + PAGE, "页面");
		// A URL on another site is loaded unchanged, query and all.
		check(WebActivityBack.class, "http://shop.example/home?alias=a", "http://shop.example/home?alias=a", "页面");
		// HDBMWebActivity moves the page to app-server.example instead and shows "活动报名" in place
		// of the title it was given.
		check(HDBMWebActivity.class, given, "http://app-server.example" + PAGE, "活动报名");
		check(ALGXWebActivity.class, given, given, "页面");
		// re_bk is the close control on WebActivity, so the click should finish w.
		w.findViewById(R.id.re_bk).performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void backGoesBackInHistoryElseCloses() {
		WebActivityBack a = show(WebActivityBack.class, "http://shop.example/home", "个人业务");
		// Makes the WebView report that it has history, so the return click should call goBack and
		// not finish.
		web(a).setCanGoBack(true);
		a.findViewById(R.id.img_return).performClick();
		assertEquals(1, web(a).getGoBackInvocations());
		assertFalse(a.isFinishing());
		web(a).setCanGoBack(false);
		// With no history the back key finishes the screen, and the goBack count staying at 1
		// shows that no second goBack was made.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(a).getGoBackInvocations());
		assertTrue(a.isFinishing());
	}

	@Test
	public void imageViewerShowsZoomableImageTapCloses() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class)
				.putExtra("image", "http://file-storage.example/files/img/cover.png");
		ShowWebImageActivity a = Robolectric.buildActivity(ShowWebImageActivity.class, i).setup().get();
		ZoomableImageView v = a.findViewById(R.id.show_webimage_imageview);
		// The image is not on the view when setup returns, so this polls until the fetched picture
		// has been set.
		waitFor(() -> v.getDrawable() != null);
		assertEquals(ImageView.ScaleType.MATRIX, v.getScaleType());
		// A down and an up at the same point 50 ms apart form a tap without movement, and that
		// alone should finish the viewer.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(a.isFinishing());
		// A fresh viewer is needed because a is already finishing. Clicking the show_image
		// container must also close it.
		ShowWebImageActivity b = Robolectric.buildActivity(ShowWebImageActivity.class, i).setup().get();
		b.findViewById(R.id.show_image).performClick();
		assertTrue(b.isFinishing());
	}
}
