/*
 * Drives ALGXActivity against the test backend and checks both the GetCaseList requests it sends
 * and the rows it shows. Each test first stores UID 101 as the current user. start then opens the
 * screen and waits for the category spinner's 3 entries and a first page of 9 rows; the second
 * page holds the tenth case. The tests cover two-level filtering, text search and clearing,
 * opening a row as a web page, paging, and failed pulls.
 */
package com.valvivia.zhijia;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.Spinner;

import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.valvivia.zhijia.ListScreensTest.*;
import static org.junit.Assert.*;

/** Case types: 1 行业案例 (11 政务, 12 教育), 2 产品案例 (21 宽带, 22 专线). 10 cases; CTID 12 has 3, "校园" 2 of them. */
public class ALGXActivityTest extends AppTestBase {
	private static final int LV = R.id.xzListView;

	@Before
	public void user() {
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
	}

	private static List<String> items(ALGXActivity a, int spinner) {
		SpinnerAdapter ad = ((Spinner) a.findViewById(spinner)).getAdapter();
		List<String> r = new ArrayList<>();
		// A spinner with no adapter yet gives an empty list instead of failing.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			r.add((String) ad.getItem(i));
		}
		return r;
	}

	private String sent(String field) {
		return last(backend.received("GetCaseList"), field);
	}

	private static ALGXActivity start() {
		ALGXActivity a = open(ALGXActivity.class);
		waitFor(() -> items(a, R.id.flSpinner).size() == 3);
		waitRows(a, LV, 9);
		return a;
	}

	@Test
	public void categorySearchAndClearReloadRowOpensCase() {
		ALGXActivity a = start();
		assertEquals(List.of("目录", "行业案例", "产品案例"), items(a, R.id.flSpinner));
		((Spinner) a.findViewById(R.id.flSpinner)).setSelection(1, false);
		// Choosing only 行业案例 sends a new request, yet CTID stays 0 and all 9 rows remain. A
		// first-level choice alone filters nothing.
		waitFor(() -> backend.received("GetCaseList").size() == 2);
		waitRows(a, LV, 9);
		assertEquals("0", sent("CTID"));
		((Spinner) a.findViewById(R.id.lySpinner)).setSelection(2, false);
		waitRows(a, LV, 3);
		assertEquals("12", sent("CTID"));
		EditText q = a.findViewById(R.id.query);
		q.setText("校园");
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(a, LV, 2);
		// The search keeps the chosen type, so both WhereTxt and CTID 12 go out together and 2 of
		// the 3 cases remain.
		assertEquals("校园", sent("WhereTxt"));
		assertEquals("12", sent("CTID"));
		web(tap(a, LV, 1), ALGXWebActivity.class,
				"http://api-server.example/WebServer/WebPage/ALGXHtml5/show.aspx?id=6&uid=101", "校园安防案例");
		// Clearing empties the box and re-queries with an empty WhereTxt, which brings back CTID
		// 12's 3 rows.
		a.findViewById(R.id.search_clear).performClick();
		waitRows(a, LV, 3);
		assertEquals("", sent("WhereTxt"));
		assertEquals("", q.getText().toString());
	}

	@Test
	public void secondLevelListsOnlyChildrenOfChosenParent() {
		ALGXActivity a = start();
		// Before any first-level choice, the second level holds only its placeholder.
		assertEquals(List.of("分类"), items(a, R.id.lySpinner));
		Spinner fl = a.findViewById(R.id.flSpinner);
		fl.setSelection(2, false);
		waitFor(() -> items(a, R.id.lySpinner).contains("宽带"));
		assertEquals(List.of("分类", "宽带", "专线"), items(a, R.id.lySpinner));
		fl.setSelection(1, false);
		waitFor(() -> items(a, R.id.lySpinner).contains("政务"));
		assertEquals(List.of("分类", "政务", "教育"), items(a, R.id.lySpinner));
		// Going back to 目录 leaves only the 分类 placeholder.
		fl.setSelection(0, false);
		waitFor(() -> items(a, R.id.lySpinner).size() == 1);
	}

	@Test
	public void pagingForwardStepsBackOnEmptyPullDownStartsOver() throws Exception {
		ALGXActivity a = start();
		// Pulling up loads page 2, which adds the tenth case.
		pull(a, LV, false);
		waitRows(a, LV, 10);
		assertEquals("2", sent("PageIndex"));
		ShadowToast.reset();
		pull(a, LV, false);
		waitFor(() -> "没有数据！".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		pull(a, LV, false);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// PageIndex is 3 again, not 4. After the empty page the index stepped back to 2, so the
		// next pull asks for page 3 once more.
		assertEquals("3", sent("PageIndex"));
		// Pulling down starts over at page 1 and shows its 9 rows again.
		pull(a, LV, true);
		waitRows(a, LV, 9);
		assertEquals("1", sent("PageIndex"));
	}

	@Test
	public void failedPullsToldAndUndone() throws Exception {
		failedPullsKeepPage(this, start(), LV, "GetCaseList");
	}
}
