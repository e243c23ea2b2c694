/*
 * Exercises the two feedback forms, JYYTSActivity for complaints and ZJLXXActivity for mail to the
 * manager, which share the ts_et text box and the send button. send walks one form end to end. It
 * checks the intent that JYActivity's row starts, then builds the form from that same intent, as
 * the app would open it. It tries blank and real text, then reads the backend's record of the
 * request. sendFails builds each form directly, with the backend down.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valvivia.zhijia.utils.CommonAlertDialogUtils;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestBase {

	/**
	 * Reads the latest alert dialog's message as text.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** From JYActivity's row: blank text alerts and sends nothing; a sent text alerts, clears, reaches the server. */
	private void send(int row, Class<? extends Activity> screen, String function, String field, String done) {
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
		JYActivity jy = Robolectric.buildActivity(JYActivity.class).setup().get();
		jy.findViewById(row).performClick();
		Intent i = shadowOf(jy).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(screen, i).setup().get();
		EditText et = a.findViewById(R.id.ts_et);
		// Whitespace only counts as blank. It is refused with an alert, and the single request
		// counted below shows nothing was sent for it.
		et.setText("  ");
		a.findViewById(R.id.send).performClick();
		assertEquals("发送内容不能为空！", alert());
		// Reset, so that the wait below sees only dialogs from the real send.
		ShadowAlertDialog.reset();
		et.setText("网络太慢");
		a.findViewById(R.id.send).performClick();
		// Waits until the latest alert is a CommonAlertDialogUtils, the type of the completion
		// alert, rather than any other dialog shown in the meantime.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof CommonAlertDialogUtils);
		assertEquals(done, alert());
		// The text box is emptied after a successful send.
		assertEquals("", et.getText().toString());
		assertEquals(1, backend.received(function).size());
		Map<String, String> f = backend.received(function).get(0);
		assertEquals("网络太慢", f.get(field));
		assertEquals("101", f.get("UID"));
	}

	/** A complaint is sent and the text cleared. */
	@Test
	public void complaint() {
		send(R.id.re_ts, JYYTSActivity.class, "InputTS", "Cont", "您的投诉发送成功！");
	}

	/** A mail to the manager is sent and the text cleared. */
	@Test
	public void mailManager() {
		send(R.id.re_zjlxx, ZJLXXActivity.class, "SendEmal", "Context", "您的邮件发送成功！");
	}

	/** Both with the server down: the dialog closes and the failure is told. */
	@Test
	public void sendFails() {
		// Stopped before the screens open, so every send fails to connect.
		backend.stop();
		for (Class<? extends Activity> c : Arrays.asList(JYYTSActivity.class, ZJLXXActivity.class)) {
			// Cleared each round, so that the first form's toast cannot satisfy the wait for the
			// second.
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(c).setup().get();
			((EditText) a.findViewById(R.id.ts_et)).setText("网络太慢");
			a.findViewById(R.id.send).performClick();
			waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
			// The latest dialog, shown while sending, must be dismissed once the failure is
			// reported.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
