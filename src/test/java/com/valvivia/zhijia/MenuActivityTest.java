/*
 * Robolectric tests of MenuActivity, the grid-style home screen. `open()` stores the UID and a
 * GGImg image address before setup. The first test checks how the ad image is sized and loaded,
 * and that each button field starts its screen, reusing MenuActivity2Test.opens. The second test
 * follows the back-key confirmation dialog: cancelling keeps the screen, and confirming sends an
 * "exit" broadcast that also closes a MenuActivity2 built earlier.
 */
package com.valvivia.zhijia;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.valvivia.zhijia.MenuActivity2Test.opens;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivityTest extends AppTestBase {

	private MenuActivity open() {
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
		// GGImg is the address the ad image is loaded from; the test later waits for that load to
		// finish.
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "GGImg", "http://api-server.example/files/img/ad.png");
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void adSizedToAThirdAndEveryButtonOpensItsScreen() {
		MenuActivity a = open();
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams lp = a.ad_img.getLayoutParams();
		// The ad is as wide as the screen and a third as tall, using integer division: a
		// 480-pixel-high display gives 160.
		assertEquals(dm.widthPixels, lp.width);
		assertEquals(dm.heightPixels / 3, lp.height);
		// Loading is asynchronous. The wait ends only once the image view holds a bitmap 8 pixels
		// wide, so the drawable is the fetched image and not whatever was there before.
		waitFor(() -> {
			Drawable d = a.ad_img.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8;
		});
		assertEquals(2, a.mViewPager.getAdapter().getCount());

		String p = "http://portal.example/WebServer/WebPage/";
		a.algx.performClick();
		opens(a, ALGXActivity.class);
		a.zxzx.performClick();
		opens(a, NewsActivity.class);
		a.xptj.performClick();
		opens(a, XPTJActivity.class);
		a.zlxz.performClick();
		opens(a, ZLXZActivity.class, "name", "资料下载");
		a.ywsl.performClick();
		opens(a, YWSLActivity.class);
		// The same ZDCXActivity serves two buttons; only the name, DType and type extras differ
		// ("1"/"2" against "2"/"3").
		a.zdcx.performClick();
		opens(a, ZDCXActivity.class, "name", "账单查询", "DType", "1", "type", "2");
		a.zdfw.performClick();
		opens(a, ZDCXActivity.class, "name", "主动服务", "DType", "2", "type", "3");
		a.jyyts.performClick();
		opens(a, JYYTSActivity.class);
		a.hdbm.performClick();
		opens(a, HDBMActivity.class);
		a.zjlxx.performClick();
		opens(a, ZJLXXActivity.class);
		a.dcwj.performClick();
		opens(a, DCWJActivity.class);
		a.jfgl.performClick();
		opens(a, WebActivity.class, "url", p + "CJHD/index.aspx?uid=101", "tStr", "积分管理");
		a.ndfwtd.performClick();
		opens(a, WebActivity.class, "url", p + "FWTD/second.html", "tStr", "您的服务团队");
		a.bwl.performClick();
		opens(a, WebActivity.class, "url", p + "BWL/bwltimelist.aspx?uid=101", "tStr", "备忘录");
		a.sjxx.performClick();
		opens(a, SJXXActivity.class);
		a.grzx.performClick();
		opens(a, GRZXActivity.class);
		a.jstx.performClick();
		opens(a, com.easemob.chatuidemo.activity.MainActivity.class);
	}

	@Test
	public void backAsksThenBroadcastsExitWhichClosesTheHome() {
		// The MenuActivity2 is built first, so its exit receiver is registered before MenuActivity
		// broadcasts.
		MenuActivity2 home = Robolectric.buildActivity(MenuActivity2.class).setup().get();
		MenuActivity a = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出", shadowOf(d).getTitle().toString());
		// The negative button only dismisses the dialog; nothing finishes and no broadcast is
		// needed.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The positive button both finishes this activity and sends "exit". Idling the looper
		// delivers the broadcast, which finishes the separate home instance.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The application records every broadcast, so the test searches them for one with action
		// "exit" instead of relying on order.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "exit".equals(i.getAction())));
		assertTrue(a.isFinishing());
		assertTrue(home.isFinishing());
	}
}
