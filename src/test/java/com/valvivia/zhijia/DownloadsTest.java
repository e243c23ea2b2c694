/*
 * Covers the two download screens. ZDCXActivity shows bills or reports depending on its name,
 * DType and type extras; ZLXZActivity lists materials. Each test loads the first page, checks the
 * request fields, searches, pages, then taps a row's download icon. It then checks the ZLXZinfo
 * record written through xUtils DbUtils and the length of the saved file. The list helpers (count,
 * pull, lv, rows, last, failedPullsKeepPage) come from ListScreensTest. The UID is set before each
 * test, and downloaded files are deleted after it.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;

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
import java.util.List;
import java.util.Map;

import calmefen.zhijia.bean.ZLXZinfo;

import static com.valvivia.zhijia.ListScreensTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Bills and reports (ZDCXActivity) and materials (ZLXZActivity): lists, search, paging, download records. */
public class DownloadsTest extends AppTestBase {
	/**
	 * Both screens use the same list view id.
	 */
	private static final int LV = R.id.xzListView;
	private Context app;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		SharedPreUtils.setInfo(app, "UID", "101");
	}

	@After
	public void clean() {
		// Only the files are removed. listFiles returns null for a folder that does not exist,
		// hence the null check in the loop condition.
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
		waitFor(() -> count(a, LV) == 3);
		Map<String, String> req = backend.received("GetUserDicList").get(0);
		// The four fields are joined so that one assertion shows them all. No search text has been
		// entered yet, so the last field is empty.
		assertEquals("1|101|1|", req.get("DType") + "|" + req.get("UID") + "|" + req.get("PageIndex") + "|" + req.get("WhereTxt"));
		View row = row(a, 0), may = row(a, 2); // bound together, as the list shows them
		assertEquals("2024年3月账单|文件类型：pdf|文件大小：0kb|2024-05-01 08:00:00", text(row, R.id.tv_title) + "|"
				+ text(row, R.id.type) + "|" + text(row, R.id.lenght) + "|" + text(row, R.id.time));

		// The tap first shows an alert, then the download completes in the background and a
		// success toast names the title.
		row.findViewById(R.id.IMG).performClick();
		assertEquals("已进入后台下载请稍后！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		waitFor(() -> "2024年3月账单文件下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		List<ZLXZinfo> saved = DbUtils.create(app).findAll(Selector.from(ZLXZinfo.class));
		assertEquals(1, saved.size());
		ZLXZinfo z = saved.get(0);
		assertEquals("101|2|http://file-storage.example/files/bill/b1.pdf|2024年3月账单",
				z.getUid() + "|" + z.getType() + "|" + z.getFileURL() + "|" + z.getTitle());
		// The saved file must be 27 bytes long, which shows the body was fully written to the path
		// kept in the record.
		assertEquals(27, new File(z.getPath()).length());

		// The same row again: the existing record is found, the download is refused, and the table
		// still holds one entry.
		row(a, 0).findViewById(R.id.IMG).performClick();
		assertEquals("您已下载过此文件！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, DbUtils.create(app).findAll(Selector.from(ZLXZinfo.class)).size());
		// another pdf bill of the page, tapped a second later, gets its own file
		Thread.sleep(1000);
		may.findViewById(R.id.IMG).performClick();
		waitFor(() -> "2024年5月账单文件下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		saved = DbUtils.create(app).findAll(Selector.from(ZLXZinfo.class));
		// Both files remain, at 27 and 29 bytes, so the second download did not overwrite the
		// first.
		assertEquals(27 + "|" + 29, new File(saved.get(0).getPath()).length() + "|" + new File(saved.get(1).getPath()).length());

		// The downloaded-files button opens YXZActivity and passes on the screen's type extra,
		// here 2 from the launching intent.
		a.findViewById(R.id.yxz).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(YXZActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("type"));
	}

	@Test
	public void reportsSearchByText() throws Exception {
		Activity a = Robolectric.buildActivity(ZDCXActivity.class, new Intent(app, ZDCXActivity.class)
				.putExtra("name", "巡检报告").putExtra("DType", "2").putExtra("type", "3")).setup().get();
		waitFor(() -> count(a, LV) == 2);
		// This pull up moves the index past 1 first. Without it, the later check that search
		// restarts at page 1 would prove nothing.
		pull(a, LV, false);
		EditText q = a.findViewById(R.id.query);
		q.setText("机房");
		// 3 is EditorInfo.IME_ACTION_SEARCH, the action a keyboard's search key sends.
		q.onEditorAction(3);
		// Three requests: the first load, the pull and the search.
		waitFor(() -> backend.received("GetUserDicList").size() == 3 && count(a, LV) == 1);
		assertEquals("机房巡检报告", text(row(a, 0), R.id.tv_title));
		assertEquals("1", searched("GetUserDicList", "机房").get("PageIndex"));
		// clearing drops the search text for later pulls too
		a.findViewById(R.id.search_clear).performClick();
		waitFor(() -> count(a, LV) == 2);
		// Requests 4 and 5 are the reload after clearing and this pull down. The last one must
		// carry empty search text and page 1.
		pull(a, LV, true);
		waitFor(() -> backend.received("GetUserDicList").size() == 5);
		assertEquals("|1", last(backend.received("GetUserDicList"), "WhereTxt") + "|" + last(backend.received("GetUserDicList"), "PageIndex"));
		// Finishes with the shared failure check on the report screen.
		failedPullsKeepPage(this, a, LV, "GetUserDicList");
	}

	@Test
	public void materialsSearchPageDownloadAndClickCount() throws Exception {
		Activity a = Robolectric.buildActivity(ZLXZActivity.class,
				new Intent(app, ZLXZActivity.class).putExtra("name", "资料下载")).setup().get();
		waitFor(() -> count(a, LV) == 4);
		pull(a, LV, false);
		SearchView sv = a.findViewById(R.id.searchView);
		// Expands the search field as a tap would, then submits the query.
		sv.setIconified(false);
		sv.setQuery("手册", true);
		waitFor(() -> backend.received("GetInformationList").size() == 3 && count(a, LV) == 1);
		assertEquals("1", searched("GetInformationList", "手册").get("PageIndex"));
		// The support SearchView's close button clears the text when there is some and otherwise
		// closes the view, so two clicks go through both steps before the list returns to four
		// rows.
		View close = sv.findViewById(android.support.v7.appcompat.R.id.search_close_btn);
		close.performClick();
		close.performClick();
		waitFor(() -> count(a, LV) == 4);
		assertEquals("", last(backend.received("GetInformationList"), "WhereTxt"));

		// Each of the two pulls up adds one toast. Afterwards the last request still asks page 2
		// and the list keeps four rows, so the toasted page was not appended and the index did not
		// move on.
		pull(a, LV, false);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		pull(a, LV, false);
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("2", last(backend.received("GetInformationList"), "PageIndex"));
		assertEquals(4, count(a, LV));

		row(a, 0).findViewById(R.id.IMG).performClick();
		waitFor(() -> "产品手册文件下载成功！".equals(ShadowToast.getTextOfLatestToast())
				&& backend.received("SetClick").size() == 1);
		Map<String, String> click = backend.received("SetClick").get(0);
		// The SetClick report must carry the material's DBID, the user and the DBType, checked as
		// one joined string.
		assertEquals("1|101|4", click.get("DBID") + "|" + click.get("UID") + "|" + click.get("DBType"));
		ZLXZinfo z = DbUtils.create(app).findFirst(Selector.from(ZLXZinfo.class));
		assertEquals("101|1|产品手册", z.getUid() + "|" + z.getType() + "|" + z.getTitle());
		// The manual must be saved as 31 bytes, and its record has type 1 where bills had 2.
		assertEquals(31, new File(z.getPath()).length());
		pull(a, LV, true);
		// Pull down reloads page 1, and the wait lasts until the first row's count text reads 4.
		waitFor(() -> count(a, LV) == 4 && "4".equals(text(row(a, 0), R.id.count)));

		a.findViewById(R.id.yxz).performClick();
		// Materials pass type 1 to the downloaded list.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
		failedPullsKeepPage(this, a, LV, "GetInformationList");
	}

	private Map<String, String> searched(String fn, String text) {
		// Finds the first request of fn carrying exactly that search text. Optional.get throws if
		// none was sent, which fails the test.
		return backend.received(fn).stream().filter(r -> text.equals(r.get("WhereTxt"))).findFirst().get();
	}

	/**
	 * Binds a fresh view for adapter position i of the unwrapped adapter, so header rows are not
	 * counted.
	 */
	private static View row(Activity a, int i) {
		return rows(a, LV).getView(i, null, lv(a, LV));
	}
}
