/*
 * Checks the prize-log list screen, CJJLActivity, for user 101: the first GetZJPrizeLog request,
 * how a row is bound, and paging by pull up and pull down. The UID is stored before the activity
 * is built so that the first request carries it. The setup then waits for 10 rows, so every test
 * starts with page 1 loaded. Pulls call the list's private refresh listener directly, and the
 * PageIndex values the backend recorded show which page each pull asked for.
 */
package com.valvivia.zhijia;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class CJJLActivityTest extends AppTestBase {
	CJJLActivity a;
	PullToRefreshListView lv;

	@Before
	public void open() {
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
		a = Robolectric.buildActivity(CJJLActivity.class).setup().get();
		lv = a.findViewById(R.id.xzListView);
		waitFor(() -> rows() == 10);
	}

	/**
	 * Counts the app's adapter inside the header wrapper. It returns 0 while no adapter is set
	 * yet, so waitFor can poll from the start.
	 */
	private int rows() {
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv.getRefreshableView().getAdapter();
		return h == null ? 0 : h.getWrappedAdapter().getCount();
	}

	private List<String> pages() {
		List<String> p = new ArrayList<>();
		for (Map<String, String> f : backend.received("GetZJPrizeLog")) {
			p.add(f.get("PageIndex"));
		}
		return p;
	}

	/** The user's first page of 10, rows show the prize and its time. */
	@Test
	public void showsPrizes() {
		assertEquals("抽奖记录", ((TextView) a.findViewById(R.id.title)).getText().toString());
		Map<String, String> f = backend.received("GetZJPrizeLog").get(0);
		assertEquals("101", f.get("UID"));
		assertEquals("10", f.get("PageSize"));
		ListView list = lv.getRefreshableView();
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertEquals("保温杯", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("2024-03-02 09:00:00", ((TextView) row.findViewById(R.id.start_time)).getText().toString());
	}

	/** Pull up adds the next page; an empty page toasts and the next pull asks it again; pull down reloads page 1. */
	@Test
	public void pagesForwardAndStepsBack() throws Exception {
		// The listener field is private in the pull-to-refresh library, so it is reached by
		// reflection instead of by replaying a touch gesture.
		Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		l.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) l.get(lv);
		pull.onPullUpToRefresh(lv);
		waitFor(() -> rows() == 12);
		pull.onPullUpToRefresh(lv);
		waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows());
		// Trace: the first load asked page 1, the first pull asked 2 (10 rows become 12), and the
		// second pull asked 3 and got nothing. This third pull asks 3 again because the empty page
		// did not advance the index. Pull down then asks 1 and replaces the rows with 10.
		pull.onPullUpToRefresh(lv);
		waitFor(() -> pages().size() == 4);
		pull.onPullDownToRefresh(lv);
		waitFor(() -> pages().size() == 5 && rows() == 10);
		assertEquals(Arrays.asList("1", "2", "3", "3", "1"), pages());
	}

	@Test
	public void failedPullsToldAndUndone() throws Exception {
		// Runs the shared check from ListScreensTest, which needs page 1 already loaded, as the
		// setup guarantees.
		ListScreensTest.failedPullsKeepPage(this, a, R.id.xzListView, "GetZJPrizeLog");
	}
}
