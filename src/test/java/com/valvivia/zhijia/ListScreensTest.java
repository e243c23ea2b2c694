/*
 * Tests the simpler pull-to-refresh list screens (products, merchants, activity sign-up, surveys,
 * work orders) and holds static helpers that other tests also use. The helpers reach the app's
 * adapter under the header wrapper, tap rows, and replay pulls by calling the list's private
 * refresh listener. failedPullsKeepPage chains them together. It stops the caller's backend, runs
 * three failing pulls, restarts the backend and checks that the next pull up asks page 2. The
 * caller must therefore have page 1 loaded.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import calmefen.zhijia.bean.NewsInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ListScreensTest extends AppTestBase {

	@Before
	public void user() {
		// The expected page addresses and request fields carry user 101, so it is stored before
		// any activity opens.
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
	}

	static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static ListView lv(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The app's own adapter (the list wraps it when it has header rows). */
	static ListAdapter rows(Activity a, int id) {
		ListAdapter r = lv(a, id).getAdapter();
		// Unwraps only when the adapter is wrapped; a list without header rows returns the app's
		// adapter directly.
		return r instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) r).getWrappedAdapter() : r;
	}

	static int count(Activity a, int id) {
		ListAdapter r = rows(a, id);
		// -1 means no adapter is set yet, which is not the same as an adapter with zero rows.
		return r == null ? -1 : r.getCount();
	}

	static void waitRows(Activity a, int id, int n) {
		waitFor(() -> count(a, id) == n);
	}

	/** Taps adapter row pos, placed after the list's header rows, and returns the screen it opened. */
	static Intent tap(Activity a, int id, int pos) {
		ListView l = lv(a, id);
		// performItemClick takes a list position, which counts header views, so the header count
		// is added. For example, one header and pos 1 click list position 2. The view passed is
		// null and the id is 0.
		l.performItemClick(null, l.getHeaderViewsCount() + pos, 0);
		// Null when the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Plays a finished pull gesture: the list goes refreshing and its own refresh listener runs. */
	@SuppressWarnings("unchecked")
	static void pull(Activity a, int id, boolean down) throws Exception {
		PullToRefreshListView v = a.findViewById(id);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
		// Puts the view into its refreshing state before the listener runs, as after a real
		// gesture. Otherwise isRefreshing would already be false, and the check in pullFails would
		// prove nothing.
		v.setRefreshing(false);
		if (down) {
			l.onPullDownToRefresh(v);
		} else {
			l.onPullUpToRefresh(v);
		}
	}

	/** Pulls with the backend stopped: the failure is told, and neither the dialog nor the pull keeps running. */
	static void pullFails(Activity a, int id, boolean down) throws Exception {
		// Clears earlier toasts, so the wait matches only this pull's failure.
		ShadowToast.reset();
		pull(a, id, down);
		waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((PullToRefreshListView) a.findViewById(id)).isRefreshing());
		// Passes when no dialog was ever shown, or when the last one has been dismissed.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Failed pulls (down, up, up offline) redraw the cleared rows and keep page 1: the next pull up asks page 2. */
	static void failedPullsKeepPage(AppTestBase t, Activity a, int id, String fn) throws Exception {
		t.backend.stop();
		// An array, so that the anonymous observer can set the flag.
		boolean[] told = {false};
		// Registered on the app's adapter, so that onChanged after the failing pull down shows the
		// screen refreshed its rows.
		rows(a, id).registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				told[0] = true;
			}
		});
		pullFails(a, id, true);
		assertTrue(told[0]);
		pullFails(a, id, false);
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// The third pull runs with no active network. The saved info is restored afterwards so the
		// final pull can go out.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullFails(a, id, false);
		shadowOf(cm).setActiveNetworkInfo(on);
		// Starts a new backend and points the proxy at its port; the size of 1 waited for below is
		// the single pull that follows.
		t.startBackend();
		pull(a, id, false);
		waitFor(() -> t.backend.received(fn).size() == 1);
		// Page 1 was loaded before the failures. Had any failed pull up advanced the index, this
		// request would ask 3 or later.
		assertEquals("2", last(t.backend.received(fn), "PageIndex"));
	}

	static String last(List<Map<String, String>> got, String field) {
		// Reads the field from the last received request; get(-1) throws when nothing was
		// received.
		return got.get(got.size() - 1).get(field);
	}

	/**
	 * Checks a started page intent: the target class, its url extra and its tStr title extra.
	 */
	static void web(Intent i, Class<?> c, String url, String title) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(url, i.getStringExtra("url"));
		assertEquals(title, i.getStringExtra("tStr"));
	}

	@Test
	public void newProductRowOpensItsPage() {
		XPTJActivity a = open(XPTJActivity.class);
		// Nine rows are a full first page of products.
		waitRows(a, R.id.xptjListView, 9);
		// Row 1 is the second product. Its page address carries id 2 and the user id.
		assertEquals("智能路由器", ((NewsInfo) rows(a, R.id.xptjListView).getItem(1)).getTitle());
		web(tap(a, R.id.xptjListView, 1), WebActivity.class,
				"http://api-server.example/WebServer/WebPage/XPTJ/show.aspx?id=2&uid=101", "新品推荐");
	}

	@Test
	public void merchantRowOpensItsPage() {
		SJXXActivity a = open(SJXXActivity.class);
		waitRows(a, R.id.xptjListView, 9);
		assertEquals("商家信息", ((TextView) a.findViewById(R.id.title)).getText().toString());
		web(tap(a, R.id.xptjListView, 0), WebActivity.class,
				"http://api-server.example/WebServer/WebPage/SJXX/show.aspx?id=1&uid=101", "商家信息");
	}

	@Test
	public void merchantPullsFailToldAndUndone() throws Exception {
		SJXXActivity a = open(SJXXActivity.class);
		waitRows(a, R.id.xptjListView, 9);
		failedPullsKeepPage(this, a, R.id.xptjListView, "GetBusinessList");
	}

	@Test
	public void activitySignUpOnceThenAlready() {
		HDBMActivity a = open(HDBMActivity.class);
		waitRows(a, R.id.xzListView, 3);
		Intent i = tap(a, R.id.xzListView, 1);
		// The tap's intent is reused below, so each sign-up screen opens with the same id and
		// user.
		web(i, HDBMWebActivity.class, "http://app-server.example/WebServer/WebPage/HDBM/show.aspx?id=2&uid=101", "亲子运动会");
		// Two rounds on fresh screens. The first sign-up succeeds and finishes the screen; the
		// second is refused as already signed up, and that screen stays open.
		for (int n = 1; n <= 2; n++) {
			HDBMWebActivity w = Robolectric.buildActivity(HDBMWebActivity.class, i).setup().get();
			ShadowToast.reset();
			w.findViewById(R.id.tv_wybm).performClick();
			// Waits for any toast, since the expected text differs between rounds.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(n == 1 ? "活动报名成功！" : "您已报名过次活动！", ShadowToast.getTextOfLatestToast());
			assertEquals(n == 1, w.isFinishing());
		}
		List<Map<String, String>> got = backend.received("SetActivityLog");
		// Only the last request is checked: it must name user 101 and activity 2, the tapped row's
		// id.
		assertEquals("101", last(got, "UID"));
		assertEquals("2", last(got, "ID"));
	}

	@Test
	public void activityPullsThatFail() throws Exception {
		HDBMActivity a = open(HDBMActivity.class);
		waitRows(a, R.id.xzListView, 3);
		failedPullsKeepPage(this, a, R.id.xzListView, "GetActivityList");
	}

	@Test
	public void surveyRowOpensPageTitledWithItsName() {
		DCWJActivity a = open(DCWJActivity.class);
		waitRows(a, R.id.xzListView, 3);
		assertEquals("服务评价", ((TextView) a.findViewById(R.id.title)).getText().toString());
		// Row 2 opens with tStr set to the row's own name, not to the screen title checked above.
		web(tap(a, R.id.xzListView, 2), WebActivity.class,
				"http://api-server.example/WebServer/WebPage/DCWJ/index.aspx?id=3&uid=101", "营业厅服务评价");
	}

	@Test
	public void surveyPullsFailToldAndUndone() throws Exception {
		DCWJActivity a = open(DCWJActivity.class);
		waitRows(a, R.id.xzListView, 3);
		failedPullsKeepPage(this, a, R.id.xzListView, "GetDCUserinfoList");
	}

	/** Status 1 and 3 are in progress (red), 4 is done (green). */
	@Test
	public void workOrdersByDateWithStatusFromFour() {
		GDLBActivity a = open(GDLBActivity.class);
		waitRows(a, R.id.xzListView, 3);
		assertEquals("101", last(backend.received("GetWorkOrderByUID"), "UID"));
		String[] title = {"2024年05月02日 工单", "2024年04月18日 工单", "2024年03月09日 工单"};
		for (int n = 0; n < 3; n++) {
			View row = rows(a, R.id.xzListView).getView(n, null, lv(a, R.id.xzListView));
			TextView status = row.findViewById(R.id.end_time);
			assertEquals(title[n], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
			assertEquals(n < 2 ? "正在处理中..." : "已完成", status.getText().toString());
			// getColor returns a resolved int, which is compared with the status view's current
			// text color. The first two rows must be red and the third green.
			assertEquals(a.getResources().getColor(n < 2 ? R.color.red : R.color.green), status.getCurrentTextColor());
		}
	}

	@Test
	public void workOrdersFailedLoadIsTold() {
		// Stopped before opening, so the first load itself fails.
		backend.stop();
		open(GDLBActivity.class);
		waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog exists here, so a loading dialog was shown, and it must be dismissed
		// after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 11 products: pages 9, 2, then empty (toast, and the next pull asks page 3 again); pull down starts over. */
	@Test
	public void pagingForwardAndPullDownReload() throws Exception {
		XPTJActivity a = open(XPTJActivity.class);
		waitRows(a, R.id.xptjListView, 9);
		// Trace: page 1 gives 9 rows, and page 2 adds 2 for 11. Page 3 is empty: it toasts and
		// leaves 11 rows. The next pull asks 3 again. Pull down asks 1 and replaces the list with
		// the first 9.
		pull(a, R.id.xptjListView, false);
		waitRows(a, R.id.xptjListView, 11);
		assertEquals("2", last(backend.received("GetGoodsList"), "PageIndex"));
		pull(a, R.id.xptjListView, false);
		waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, count(a, R.id.xptjListView));
		// Reset, so that the next wait catches only the third pull's toast.
		ShadowToast.reset();
		pull(a, R.id.xptjListView, false);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("3", last(backend.received("GetGoodsList"), "PageIndex"));
		pull(a, R.id.xptjListView, true);
		waitRows(a, R.id.xptjListView, 9);
		assertEquals("1", last(backend.received("GetGoodsList"), "PageIndex"));
		assertEquals("千兆光猫", ((NewsInfo) rows(a, R.id.xptjListView).getItem(0)).getTitle());
	}

	@Test
	public void productPullsFailToldAndUndone() throws Exception {
		XPTJActivity a = open(XPTJActivity.class);
		waitRows(a, R.id.xptjListView, 9);
		failedPullsKeepPage(this, a, R.id.xptjListView, "GetGoodsList");
	}
}
