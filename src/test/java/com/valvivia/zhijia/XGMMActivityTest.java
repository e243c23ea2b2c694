/*
 * Tests the change-password screen against the backend. submit stores the login name, fills the
 * old and new password fields, clicks submit and waits for the alert the reply brings, returning
 * its message. The tests check the empty-field toast, the saved password after success, the form
 * fields sent as UpdateUserPwd, and the alert for each failure code.
 */
package com.valvivia.zhijia;

import android.widget.EditText;

import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class XGMMActivityTest extends AppTestBase {

	private String submit(XGMMActivity a, String user, String old, String pwd) {
		SharedPreUtils.setInfo(a, "userName", user);
		// Clearing the last dialog makes the wait below match only this submission's alert, not
		// one left from an earlier call.
		ShadowAlertDialog.reset();
		((EditText) a.findViewById(R.id.oldpwd_et)).setText(old);
		((EditText) a.findViewById(R.id.pwd_et)).setText(pwd);
		a.findViewById(R.id.submmit).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Empty fields toast and send nothing; 2001 saves the new password and alerts. */
	@Test
	public void changesPassword() {
		XGMMActivity a = Robolectric.buildActivity(XGMMActivity.class).setup().get();
		// Both fields are still empty, so the screen toasts and sends no request at all.
		a.findViewById(R.id.submmit).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.received("UpdateUserPwd").isEmpty());
		assertEquals("密码修改成功！", submit(a, "13800000001", "123456", "654321"));
		assertEquals("654321", SharedPreUtils.getInfo(a, "userPwd"));
		Map<String, String> f = backend.received("UpdateUserPwd").get(0);
		assertEquals("13800000001", f.get("LogName"));
		assertEquals("123456", f.get("LogPwd"));
		assertEquals("654321", f.get("NewLogPwd"));
	}

	/** UpdateUserPwd's failure codes: their alerts; a failed request is told; the saved password stays. */
	@Test
	public void failureCodesAlert() {
		XGMMActivity a = Robolectric.buildActivity(XGMMActivity.class).setup().get();
		SharedPreUtils.setInfo(a, "userPwd", "123456");
		// 111111 differs from the stored password, so the backend answers 1003. An unknown login
		// name such as 19900000000 gets 4004.
		assertEquals("原密码错误！", submit(a, "13800000001", "111111", "654321"));
		assertEquals("密码修改失败！", submit(a, "13800000003", "123456", "654321"));
		assertEquals("账号不存在！", submit(a, "19900000000", "123456", "654321"));
		// With the server stopped, the click reuses the fields from the last submit, and the
		// failed request is reported by a toast, not an alert.
		backend.stop();
		a.findViewById(R.id.submmit).performClick();
		waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// No success came back, so the password saved at the start is still in place.
		assertEquals("123456", SharedPreUtils.getInfo(a, "userPwd"));
	}
}
