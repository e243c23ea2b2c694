/*
 * Robolectric tests of three service menus and of TestSectionedAdapter. `open` stores the UID
 * before setup so the addresses end in uid=101. Each menu test clicks a row and checks the screen
 * it started with MenuActivity2Test.opens. The adapter test fills the adapter's lists by hand and
 * checks its row layout and how a reused header view relabels itself.
 */
package com.valvivia.zhijia;

import android.view.View;
import android.widget.ListView;

import com.valvivia.zhijia.adapter.TestSectionedAdapter;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import calmefen.zhijia.bean.NewsInfo;
import calmefen.zhijia.bean.SJXXInfo;

import static com.valvivia.zhijia.MenuActivity2Test.opens;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServicePagesTest extends AppTestBase {

	private static final String P = "http://portal.example/WebServer/WebPage/";

	private <T extends android.app.Activity> T open(Class<T> c) {
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
		return Robolectric.buildActivity(c).setup().get();
	}

	@Test
	public void memberActivitiesOpenSignUpAndLuckyDraw() {
		HYHDActivity a = open(HYHDActivity.class);
		a.findViewById(R.id.re_hdbm).performClick();
		opens(a, HDBMActivity.class);
		a.findViewById(R.id.re_sssq).performClick();
		// This page's address comes from a different host than the P prefix, but still carries the
		// UID.
		opens(a, WebActivity.class, "url", "http://app-server.example/WebServer/WebPage/CJHD/index.aspx?uid=101", "tStr", "试试手气");
	}

	@Test
	public void businessHandlingOpensShopAndGroupForm() {
		YWSLActivity a = open(YWSLActivity.class);
		a.findViewById(R.id.re_gryw).performClick();
		opens(a, WebActivityBack.class, "tStr", "个人业务");
		// The same row is clicked again because `opens` has already taken the first intent; this
		// time only the url's ending is checked.
		a.findViewById(R.id.re_gryw).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("/v2/showcase/homepage?alias=example"));
		a.findViewById(R.id.re_jtyw).performClick();
		opens(a, WebActivity.class, "url", P + "YWSL/UserInput.aspx?uid=101", "tStr", "集团业务");
	}

	@Test
	public void safetyFeedbackOpensFaultFormAndInspectionReports() {
		ZAFKActivity a = open(ZAFKActivity.class);
		a.findViewById(R.id.re_gzbg).performClick();
		opens(a, WebActivity.class, "url", P + "GZBG/bwltimelist.aspx?uid=101", "tStr", "故障申告");
		a.findViewById(R.id.re_xsbg).performClick();
		// The inspection reports open the shared ZDCXActivity with DType "2" and type "3".
		opens(a, ZDCXActivity.class, "name", "巡检报告", "DType", "2", "type", "3");
	}

	/** Nothing in the app makes a TestSectionedAdapter, so it is driven through its public calls. */
	@Test
	public void sectionedListHasTwoSectionsWhoseHeadersOpenTheirLists() {
		YWSLActivity a = open(YWSLActivity.class);
		ListView lv = new ListView(a);
		TestSectionedAdapter ad = new TestSectionedAdapter(a);
		lv.setAdapter(ad);
		NewsInfo n1 = new NewsInfo(), n2 = new NewsInfo();
		n1.setTitle("千兆光猫");
		n2.setTitle("智能路由器");
		SJXXInfo s = new SJXXInfo();
		s.setBName("星光数码");
		ad.setXPTJList(Arrays.asList(n1, n2));
		ad.setSJXXList(Arrays.asList(s));
		// 1 header + 2 products + 1 header + 1 merchant = 5. The rows are: 0 header, 1–2 products,
		// 3 header, 4 merchant.
		assertEquals(5, ad.getCount());
		assertEquals("智能路由器", text(ad.getView(2, null, lv), R.id.news_title));
		assertEquals("星光数码", text(ad.getView(4, null, lv), R.id.news_title));

		View h = ad.getView(0, null, lv);
		assertEquals("新品推荐", text(h, R.id.tv_section));
		h.findViewById(R.id.re_section).performClick();
		opens(a, XPTJActivity.class);
		// Passing the header view as convertView for row 3 returns that same view, now labelled
		// for merchants. Its click then opens the merchant list, so the click target follows the
		// row it was last bound to.
		assertSame(h, ad.getView(3, h, lv));
		assertEquals("商家信息", text(h, R.id.tv_section));
		h.findViewById(R.id.re_section).performClick();
		opens(a, SJXXActivity.class);
	}
}
