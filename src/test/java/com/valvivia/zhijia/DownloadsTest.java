package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import calmefen.zhijia.bean.ZLXZinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22 (ZDCXActivity) and 23 (ZLXZActivity): lists, search, paging, download records. */
public class DownloadsTest extends AppTestBase {
	private Context app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		SharedPreUtils.setInfo(app, "UID", "101");
	}

	@After
	public void clean() {
		for (String d : new String[] { ZDCXActivity.filePath, ZLXZActivity.filePath }) {
			File[] fs = new File(d).listFiles();
			for (int i = 0; fs != null && i < fs.length; i++)
				fs[i].delete();
		}
	}

	@Test
	public void billsListDownloadOnceAndOpenDownloaded() throws Exception {
		Activity a = Robolectric.buildActivity(ZDCXActivity.class, new Intent(app, ZDCXActivity.class)
				.putExtra("name", "账单查询").putExtra("DType", "1").putExtra("type", "2")).setup().get();
		waitFor(() -> count(a) == 2);
		Map<String, String> req = backend.received("GetUserDicList").get(0);
		assertEquals("1|101|1|", req.get("DType") + "|" + req.get("UID") + "|" + req.get("PageIndex") + "|" + req.get("WhereTxt"));
		View row = row(a, 0);
		assertEquals("2024年3月账单|文件类型：pdf|文件大小：0kb|2024-05-01 08:00:00", text(row, R.id.tv_title) + "|"
				+ text(row, R.id.type) + "|" + text(row, R.id.lenght) + "|" + text(row, R.id.time));

		row.findViewById(R.id.IMG).performClick();
		assertEquals("已进入后台下载请稍后！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		waitFor(() -> "2024年3月账单文件下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<ZLXZinfo> saved = DbUtils.create(app).findAll(Selector.from(ZLXZinfo.class));
		assertEquals(1, saved.size());
		ZLXZinfo z = saved.get(0);
		assertEquals("101|2|http://file-storage.example/files/bill/b1.pdf|2024年3月账单",
				z.getUid() + "|" + z.getType() + "|" + z.getFileURL() + "|" + z.getTitle());
		assertEquals(27, new File(z.getPath()).length());

		row(a, 0).findViewById(R.id.IMG).performClick();
		assertEquals("您已下载过此文件！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, DbUtils.create(app).findAll(Selector.from(ZLXZinfo.class)).size());

		a.findViewById(R.id.yxz).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(YXZActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("type"));
	}

	@Test
	public void reportsSearchByText() {
		Activity a = Robolectric.buildActivity(ZDCXActivity.class, new Intent(app, ZDCXActivity.class)
				.putExtra("name", "巡检报告").putExtra("DType", "2").putExtra("type", "3")).setup().get();
		waitFor(() -> count(a) == 2);
		EditText q = a.findViewById(R.id.query);
		q.setText("机房");
		q.onEditorAction(3);
		waitFor(() -> backend.received("GetUserDicList").size() == 2 && count(a) == 1);
		assertEquals("机房巡检报告", text(row(a, 0), R.id.tv_title));
		assertEquals("机房", backend.received("GetUserDicList").get(1).get("WhereTxt"));
	}

	@Test
	public void materialsSearchPageDownloadAndClickCount() throws Exception {
		Activity a = Robolectric.buildActivity(ZLXZActivity.class,
				new Intent(app, ZLXZActivity.class).putExtra("name", "资料下载")).setup().get();
		waitFor(() -> count(a) == 4);
		SearchView sv = a.findViewById(R.id.searchView);
		sv.setIconified(false);
		sv.setQuery("手册", true);
		waitFor(() -> count(a) == 1);
		assertEquals("手册", last("GetInformationList").get("WhereTxt"));
		View close = sv.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
		close.performClick();
		close.performClick();
		waitFor(() -> count(a) == 4);
		assertEquals("", last("GetInformationList").get("WhereTxt"));

		pull(a, true);
		waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()));
		pull(a, true);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("2", last("GetInformationList").get("PageIndex"));
		assertEquals(4, count(a));

		row(a, 0).findViewById(R.id.IMG).performClick();
		waitFor(() -> "产品手册文件下载成功！".equals(ShadowToast.getTextOfLatestToast())
				&& backend.received("SetClick").size() == 1);
		Map<String, String> click = backend.received("SetClick").get(0);
		assertEquals("1|101|4", click.get("DBID") + "|" + click.get("UID") + "|" + click.get("DBType"));
		ZLXZinfo z = DbUtils.create(app).findFirst(Selector.from(ZLXZinfo.class));
		assertEquals("101|1|产品手册", z.getUid() + "|" + z.getType() + "|" + z.getTitle());
		assertEquals(31, new File(z.getPath()).length());
		pull(a, false);
		waitFor(() -> count(a) == 4 && "4".equals(text(row(a, 0), R.id.count)));

		a.findViewById(R.id.yxz).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
	}

	private Map<String, String> last(String fn) {
		List<Map<String, String>> l = backend.received(fn);
		return l.get(l.size() - 1);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.xzListView)).getRefreshableView();
	}

	private static int count(Activity a) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) list(a).getAdapter();
		return h == null ? -1 : h.getWrappedAdapter().getCount();
	}

	private static View row(Activity a, int i) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) list(a).getAdapter();
		return ((BaseAdapter) h.getWrappedAdapter()).getView(i, null, list(a));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The user's pull gesture on the list: up loads the next page, down reloads page 1. */
	@SuppressWarnings("unchecked")
	private static void pull(Activity a, boolean up) throws Exception {
		PullToRefreshListView v = a.findViewById(R.id.xzListView);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
		if (up)
			l.onPullUpToRefresh(v);
		else
			l.onPullDownToRefresh(v);
	}
}
