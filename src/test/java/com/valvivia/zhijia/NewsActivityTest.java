/*
 * Robolectric tests of NewsActivity's pull-to-refresh news list, built on helpers imported from
 * ListScreensTest. The list's adapter row 0 is a pager holding the top news, and the rows after it
 * hold the rest. A UID is stored before each test so detail addresses carry uid=101. The tests
 * check paging parameters sent to GetNewsList, the titles at given rows, loading the next page,
 * refreshing back to page 1, and failed pulls through the shared helper.
 */
package com.valvivia.zhijia;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import calmefen.zhijia.bean.NewsInfo;

import static com.valvivia.zhijia.ListScreensTest.*;
import static org.junit.Assert.*;

/** 11 news, NID 1 and 2 on top: page 1 gives the pager 2 and the rows 7 (NID 3-9); page 2 adds NID 10, 11. */
public class NewsActivityTest extends AppTestBase {
	/**
	 * The id of the list view that every helper call below reads.
	 */
	private static final int LV = R.id.lv_newReflash;

	@Before
	public void user() {
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
	}

	/** Pages in the pager row (adapter row 0). */
	private static int topNews(NewsActivity a) {
		// The pager sits two levels down in row 0's container: the container's first child, then
		// that child's first child.
		ViewGroup box = rows(a, LV).getView(0, null, lv(a, LV)).findViewById(R.id.viewpagerContainter);
		return ((ViewPager) ((ViewGroup) box.getChildAt(0)).getChildAt(0)).getAdapter().getCount();
	}

	private static String title(NewsActivity a, int row) {
		// The title comes from the adapter's NewsInfo item, not from a row view, so no layout is
		// inflated.
		return ((NewsInfo) rows(a, LV).getItem(row)).getTitle();
	}

	@Test
	public void topNewsInPagerRestInRowsRowOpensItsPage() {
		NewsActivity a = open(NewsActivity.class);
		// 8 rows = 1 pager row + 7 news rows. The page size of 9 covers the 2 top news plus those
		// 7, so row 1 is NID 3 and row 7 is NID 9.
		waitRows(a, LV, 8);
		assertEquals("9", last(backend.received("GetNewsList"), "PageSize"));
		assertEquals(2, topNews(a));
		assertEquals("新版客户端上线", title(a, 1));
		assertEquals("云服务体验周", title(a, 7));
		// Row 2 holds NID 4, so tapping it opens the detail page with id=4.
		web(tap(a, LV, 2), WebActivity.class,
				"http://api-server.example/WebServer/WebPage/News/show.aspx?id=4&uid=101", "最新资讯");
	}

	@Test
	public void pullUpAddsNextPagePullDownStartsOver() throws Exception {
		NewsActivity a = open(NewsActivity.class);
		waitRows(a, LV, 8);
		// Passing false asks for the next page, as the PageIndex "2" check below shows. NID 10 and
		// 11 arrive as rows 8 and 9, giving 10 rows.
		pull(a, LV, false);
		waitRows(a, LV, 10);
		assertEquals("2", last(backend.received("GetNewsList"), "PageIndex"));
		assertEquals("年度客户满意度回访", title(a, 9));
		ListAdapter first = rows(a, LV);
		pull(a, LV, true);
		// The refresh installs a new adapter. The test waits until the adapter object has changed
		// so the row count and titles below come from page 1 again and not from the old list.
		waitFor(() -> rows(a, LV) != first);
		waitRows(a, LV, 8);
		assertEquals("1", last(backend.received("GetNewsList"), "PageIndex"));
		assertEquals(2, topNews(a));
		assertEquals("新版客户端上线", title(a, 1));
	}

	@Test
	public void failedPullsToldAndUndone() throws Exception {
		NewsActivity a = open(NewsActivity.class);
		waitRows(a, LV, 8);
		// The shared helper drives failing pulls against GetNewsList on this list.
		failedPullsKeepPage(this, a, LV, "GetNewsList");
	}
}
