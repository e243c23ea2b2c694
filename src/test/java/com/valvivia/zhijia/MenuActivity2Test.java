/*
 * Robolectric tests of MenuActivity2, the tabbed home screen. `open()` stores UID "101" and then
 * runs the activity through setup, so every expected address ends in uid=101. The tests read and
 * click rows of the home list adapter, switch tabs, and press back. `opens` checks the screen each
 * click started, and the other test classes reuse it. Each started intent is taken off a queue
 * when it is read, so `opens` must follow every click once, in click order. `shown` lists the
 * visible fragments so the tab tests can tell which page is showing.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valvivia.zhijia.adapter.SYAdapter;
import com.valvivia.zhijia.frg.PersonalFragment;
import com.valvivia.zhijia.frg.SYFragment;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import calmefen.zhijia.bean.NewsInfo;
import calmefen.zhijia.bean.SJXXInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuActivity2Test extends AppTestBase {

	/**
	 * P and A are the two address prefixes that the expected web-page URLs are built from. P is
	 * used for the shortcuts and A for the product and merchant detail pages.
	 */
	private static final String P = "http://portal.example/WebServer/WebPage/", A = "http://api-server.example/WebServer/WebPage/";

	private ActivityController<MenuActivity2> open() {
		// The UID is written before setup so that the addresses the screen builds carry uid=101.
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
		return Robolectric.buildActivity(MenuActivity2.class).setup();
	}

	/** The next screen started by a is c, with the given extras (name, value, ...). */
	static void opens(Activity a, Class<?> c, String... extras) {
		// `getNextStartedActivity` removes the intent it returns, so calling this twice checks two
		// different starts. If nothing was started, `i` is null and the next line fails with a
		// NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// The extras are read as name/value pairs and only the listed ones are compared as
		// strings; an odd count throws ArrayIndexOutOfBoundsException on the last name. For
		// example, ("url", u, "tStr", t) checks two extras.
		for (int k = 0; k < extras.length; k += 2)
			assertEquals(extras[k + 1], i.getStringExtra(extras[k]));
	}

	private static String title(ListAdapter ad, int pos, ListView lv) {
		// A new row view is built each time (convertView is null), so this works for any row whose
		// layout has a news_title view; for any other row it throws.
		return ((TextView) ad.getView(pos, null, lv).findViewById(R.id.news_title)).getText().toString();
	}

	@Test
	public void homeShowsTopNewsShortcutsProductsAndMerchants() {
		MenuActivity2 a = open().get();
		ListView lv = a.findViewById(R.id.sy_listview);
		ListAdapter ad = lv.getAdapter();
		ViewGroup top = ad.getView(0, null, lv).findViewById(R.id.viewpagerContainter);
		// The test waits for 14 rows and for the pager to be added. The rows are: 0 pager, 1
		// shortcuts, 2 products header, 3–7 five products, 8 merchants header, 9–13 five
		// merchants, giving 1+1+1+5+1+5 = 14.
		waitFor(() -> ad.getCount() == 14 && top.getChildCount() == 1);
		ViewGroup frame = (ViewGroup) top.getChildAt(0);
		ViewPager vp = (ViewPager) frame.getChildAt(0);
		assertEquals(2, vp.getAdapter().getCount());
		// The frame's second child holds one child per pager page, so two here match the two
		// pages.
		assertEquals(2, ((ViewGroup) frame.getChildAt(1)).getChildCount());
		// Running five simulated seconds of main-looper tasks lets the pager's timed scroll run;
		// the pager is expected to be on page 1 afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, vp.getCurrentItem());
		assertEquals("千兆光猫", title(ad, 3, lv));
		assertEquals("企业邮箱", title(ad, 7, lv));
		assertEquals("星光数码", title(ad, 9, lv));
		assertEquals("安居装饰", title(ad, 13, lv));

		View sc = ad.getView(1, null, lv);
		sc.findViewById(R.id.algx).performClick();
		opens(a, WebActivityBack.class, "url", P + "ALGXHtml5/list.aspx", "tStr", "案例共享");
		sc.findViewById(R.id.ywsl).performClick();
		opens(a, YWSLActivity.class);
		sc.findViewById(R.id.zdkd).performClick();
		opens(a, ZDCXActivity.class, "name", "账单快递", "DType", "1", "type", "2");
		sc.findViewById(R.id.zafk).performClick();
		opens(a, ZAFKActivity.class);
		sc.findViewById(R.id.jyyts).performClick();
		opens(a, JYActivity.class);
		sc.findViewById(R.id.hyhd).performClick();
		opens(a, HYHDActivity.class);
		sc.findViewById(R.id.fwpj).performClick();
		opens(a, DCWJActivity.class);
		sc.findViewById(R.id.bwl).performClick();
		opens(a, WebActivity.class, "url", P + "BWL/bwltimelist.aspx?uid=101", "tStr", "备忘录");

		// Clicking the header views themselves and, below, calling performItemClick on the same
		// positions check both routes to the product and merchant lists.
		ad.getView(2, null, lv).performClick();
		opens(a, XPTJActivity.class);
		ad.getView(8, null, lv).performClick();
		opens(a, SJXXActivity.class);
		lv.performItemClick(null, 2, 0);
		opens(a, XPTJActivity.class);
		lv.performItemClick(null, 8, 0);
		opens(a, SJXXActivity.class);
		// A product row (3) and a merchant row (13) open the web page for that item's id, under
		// the A prefix.
		lv.performItemClick(null, 3, 0);
		opens(a, WebActivity.class, "url", A + "XPTJ/show.aspx?id=1&uid=101", "tStr", "新品推荐");
		lv.performItemClick(null, 13, 0);
		opens(a, WebActivity.class, "url", A + "SJXX/show.aspx?id=5&uid=101", "tStr", "商家信息");
	}

	/** Three products and two merchants: the merchants' header and rows follow the products. */
	@Test
	public void homeRowsFollowTheProductCount() {
		MenuActivity2 a = open().get();
		// The adapter is built directly, with two plain Views for the first two rows, so its row
		// arithmetic can be checked without the network.
		SYAdapter ad = new SYAdapter(a, new View(a), new View(a));
		List<NewsInfo> news = new ArrayList<NewsInfo>();
		List<SJXXInfo> shops = new ArrayList<SJXXInfo>();
		for (int i = 0; i < 3; i++) {
			news.add(new NewsInfo());
			news.get(i).setTitle("p" + i);
		}
		for (int i = 0; i < 2; i++) {
			shops.add(new SJXXInfo());
			shops.get(i).setBName("s" + i);
		}
		ad.setXPTJList(news);
		ad.setSJXXList(shops);
		ListView lv = new ListView(a);
		// 2 fixed rows + 1 header + 3 products + 1 header + 2 merchants = 9. The products take
		// rows 3–5, so row 5 is "p2", row 6 is the merchants header, and rows 7–8 are s0 and s1.
		assertEquals(9, ad.getCount());
		assertEquals("p2", title(ad, 5, lv));
		assertEquals("商家信息", ((TextView) ad.getView(6, null, lv).findViewById(R.id.tv_section)).getText().toString());
		assertEquals("s0", title(ad, 7, lv));
		assertEquals("s1", title(ad, 8, lv));
	}

	private static List<Fragment> shown(FragmentManager fm) {
		List<Fragment> l = new ArrayList<Fragment>();
		// The fragments are kept in the order the manager reports them, and hidden ones are
		// dropped, so a tab switch that hides rather than removes shows up here as one element.
		for (Fragment f : fm.getFragments())
			if (!f.isHidden())
				l.add(f);
		return l;
	}

	@Test
	public void myTabShowsMyPageAndChatTabOpensChat() {
		MenuActivity2 a = open().get();
		FragmentManager fm = a.getSupportFragmentManager();
		// At start the first visible fragment is the home page; the my tab's button then leaves
		// only PersonalFragment visible. The chat button starts a separate activity instead of
		// switching fragments.
		assertTrue(shown(fm).get(0) instanceof SYFragment);
		a.findViewById(R.id.my_bt).performClick();
		assertEquals(1, shown(fm).size());
		assertTrue(shown(fm).get(0) instanceof PersonalFragment);
		a.findViewById(R.id.wx_bt).performClick();
		opens(a, com.easemob.chatuidemo.activity.MainActivity.class);
	}

	private static boolean back(Activity a) {
		// onKeyDown is called directly with an ACTION_DOWN back event, bypassing dispatch, and its
		// boolean result is returned.
		return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceExitsAndExitBroadcastCloses() {
		MenuActivity2 a = open().get();
		back(a);
		// The first back press only shows the toast; a second press soon after finishes the
		// activity.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());

		MenuActivity2 b = open().get();
		// A fresh instance is closed by an "exit" broadcast; idling the main looper delivers it to
		// the registered receiver.
		b.sendBroadcast(new Intent("exit"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(b.isFinishing());
	}

	@Test
	public void switchingTabsAddsEachFragmentOnceAndShowsOne() {
		MenuActivity2 a = open().get();
		FragmentManager fm = a.getSupportFragmentManager();
		Fragment sy = fm.findFragmentById(R.id.framelayout_main);
		a.findViewById(R.id.my_bt).performClick();
		Fragment my = shown(fm).get(0);
		a.findViewById(R.id.shouye_bt).performClick();
		assertEquals(1, shown(fm).size());
		assertSame(sy, shown(fm).get(0));
		a.findViewById(R.id.my_bt).performClick();
		// After home → my → home → my there are still only two fragments, so each tab's fragment
		// was added once and later only shown or hidden. The same instances come back, as
		// assertSame checks.
		assertEquals(2, fm.getFragments().size());
		assertEquals(1, shown(fm).size());
		assertSame(my, shown(fm).get(0));
		assertTrue(my instanceof PersonalFragment);
	}

	/** The app's classes read the real clock, so the first back is moved back in time instead. */
	@Test
	public void secondBackAfterTwoSecondsOnlyToastsAgain() throws Exception {
		MenuActivity2 a = open().get();
		back(a);
		// firstClickTime holds the time of the previous back press. Taking 2001 ms off it puts the
		// second press just outside a two-second window without waiting on the clock.
		Field f = MenuActivity2.class.getDeclaredField("firstClickTime");
		f.setAccessible(true);
		f.setLong(a, f.getLong(a) - 2001);
		// The old toast is cleared so that the next assertion sees a toast from the second press,
		// not the first.
		ShadowToast.reset();
		back(a);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// That second press restarts the window, so a third immediate press finishes the activity.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void onlyExitBroadcastClosesAndReceiverIsReleased() {
		ActivityController<MenuActivity2> c = open();
		// A broadcast with any other action is ignored, and exactly one receiver stays registered
		// with the application while the activity lives.
		c.get().sendBroadcast(new Intent("other"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(c.get().isFinishing());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		// Taking the controller through pause, stop and destroy must unregister that receiver,
		// leaving the application's list empty.
		c.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}
}
