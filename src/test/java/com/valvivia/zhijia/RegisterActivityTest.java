/*
 * Robolectric tests of RegisterActivity and of SearchActivity, the manager search it opens.
 * `register` fills the five form fields in a fixed order and taps register. `alert` waits for a
 * new dialog and returns its message, which is how the server's refusals show up. The tests check
 * the form sent to RegisUserinfo, the local input checks, the refusals, a network failure after
 * backend.stop(), and the search screen's results, clearing and result hand-back.
 */
package com.valvivia.zhijia;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

	/** Fills account, name, password, manager and company, then taps register. */
	private static void register(RegisterActivity r, String... f) {
		// The values in f are used in this order, so at least five must be passed; fewer throw
		// ArrayIndexOutOfBoundsException.
		int[] ids = {R.id.account_et, R.id.name_et, R.id.pwd_et, R.id.jlname_et, R.id.gsname_et};
		for (int i = 0; i < ids.length; i++) {
			((EditText) r.findViewById(ids[i])).setText(f[i]);
		}
		r.findViewById(R.id.bt_register).performClick();
	}

	private static String alert(RegisterActivity r, String account, String manager) {
		// The last dialog is remembered because getLatestAlertDialog keeps returning it; waiting
		// for a different instance makes sure the message read is the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		register(r, account, "王五", "654321", manager, "新公司");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void registerFromLoginSendsTheFormAndCloses() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		l.bt_register.performClick();
		Intent i = shadowOf(l).getNextStartedActivity();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		register(r, "13800000009", "王五", "654321", "wangjl", "新公司");
		// Success finishes the activity asynchronously, so the wait is on isFinishing before the
		// toast and the recorded form are checked.
		waitFor(r::isFinishing);
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> f = backend.received("RegisUserinfo").get(0);
		assertEquals("13800000009", f.get("ULoginName"));
		assertEquals("654321", f.get("ULoginPWD"));
		assertEquals("王五", f.get("UName"));
		assertEquals("wangjl", f.get("PULoginName"));
		assertEquals("新公司", f.get("CompanyName"));
	}

	@Test
	public void registerChecksFieldsAndShowsRefusals() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An empty company name and a 10-digit account are both caught before any request, which
		// is why RegisUserinfo has no requests recorded afterwards.
		register(r, "13800000009", "王五", "654321", "wangjl", "");
		assertEquals("必填内容不能为空！", ShadowToast.getTextOfLatestToast());
		register(r, "1380000000", "王五", "654321", "wangjl", "新公司");
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.received("RegisUserinfo").isEmpty());
		// An existing account and an unknown manager are refused by the server and shown as dialog
		// messages, not toasts.
		assertEquals("注册的手机(帐号)已存在！", alert(r, "13800000001", "wangjl"));
		assertEquals("经理不存在！", alert(r, "13800000009", "13800000002"));
		// With the backend stopped the request fails, a toast reports it, and the form stays open.
		backend.stop();
		register(r, "13800000009", "王五", "654321", "wangjl", "新公司");
		waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());
	}

	@Test
	public void searchFindsManagersAndTapFillsTheRegisterForm() {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		r.cx.performClick();
		// cx starts SearchActivity for a result; the search screen is built from that intent so
		// its result can be handed back below.
		ShadowActivity.IntentForResult req = shadowOf(r).getNextStartedActivityForResult();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class, req.intent).setup().get();
		EditText q = s.findViewById(R.id.query);
		ListView list = s.findViewById(R.id.listView);
		q.setText("wang");
		// The IME search action starts the query, and the typed text is sent as the Where field.
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> list.getAdapter() != null);
		ListAdapter ad = list.getAdapter();
		assertEquals(1, ad.getCount());
		View row = ad.getView(0, null, list);
		assertEquals("王建国", text(row, R.id.tv_title));
		assertEquals("政企客户部", text(row, R.id.bm));
		assertEquals("智家通信", text(row, R.id.gs));
		assertEquals("wang", backend.received("SelectUserInfoByWhere").get(0).get("Where"));
		// a search that matches nobody (4004) leaves no rows on screen
		q.setText("无此人");
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The wait is on the second recorded request, because an empty result gives nothing else
		// to wait on.
		waitFor(() -> backend.received("SelectUserInfoByWhere").size() == 2);
		assertEquals(0, list.getCount());
		// clear lists all managers again
		s.findViewById(R.id.search_clear).performClick();
		// Clearing lists every manager again in the same adapter instance, this time with two
		// rows.
		waitFor(() -> ad.getCount() == 2);
		assertEquals("刘晓明", text(ad.getView(1, null, list), R.id.tv_title));
		list.performItemClick(ad.getView(1, null, list), 1, 1);
		assertTrue(s.isFinishing());
		shadowOf(r).receiveResult(req.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// The form receives the manager's login name, not the name shown in the row.
		assertEquals("liujl", text(r.getWindow().getDecorView(), R.id.jlname_et));
	}

	@Test
	public void searchWithEmptyTextToastsOnly() {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) s.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Empty search text only shows a toast and sends no request.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.received("SelectUserInfoByWhere").isEmpty());
	}
}
