/*
 * Drives LoginActivity against the backend. It covers remembered credentials, the start-up version
 * check and its update download, a customer login that stores the profile, and each kind of
 * refused login. Tests reach the screen's fields directly and read results from SharedPreUtils,
 * the xUtils database, and Robolectric's dialog and toast shadows. Network state is set through
 * the ConnectivityManager shadow: the start-up tests run with Wi-Fi connected, and the last login
 * runs with no active network.
 */
package com.valvivia.zhijia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valvivia.zhijia.utils.Constants;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import calmefen.zhijia.bean.UserInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

	private Context c;

	@Before
	public void app() {
		c = RuntimeEnvironment.getApplication();
	}

	private ConnectivityManager net() {
		return (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void wifi() {
		// Registers a connected Wi-Fi NetworkInfo (subtype 0, available) before the screen starts.
		shadowOf(net()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static LoginActivity start() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void fill(LoginActivity a, String name, String pwd) {
		a.ed_userName.setText(name);
		a.ed_Pwd.setText(pwd);
		a.bt_login.performClick();
	}

	/** Logs in and returns the message of the alert that follows. */
	private static String alert(LoginActivity a, String name, String pwd) {
		// Remembers the current alert, so that the wait ignores it. The wait also skips any
		// ProgressDialog, which is itself an AlertDialog, shown while the request runs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		fill(a, name, pwd);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof android.app.ProgressDialog);
		});
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startShowsRememberedUserStoresSysInfoAndOffersUpdateOnWifi() {
		// A saved name, a saved password and a ticked remember box make the next start fill both
		// fields.
		SharedPreUtils.setInfo(c, "userName", "13800000001");
		SharedPreUtils.setInfo(c, "userPwd", "123456");
		SharedPreUtils.setBoolean(c, "isRember", true);
		wifi();
		LoginActivity a = start();
		assertEquals("13800000001", a.ed_userName.getText().toString());
		assertEquals("123456", a.ed_Pwd.getText().toString());
		assertTrue(a.bt_remenberPwd.isChecked());
		// The update prompt follows the start-up request's response, so it is waited for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本，是否下载更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Start-up also stores two image addresses in preferences.
		assertEquals("http://file-storage.example/files/img/cover.png", SharedPreUtils.getInfo(c, "HYImg"));
		assertEquals("http://file-storage.example/files/img/ad.png", SharedPreUtils.getInfo(c, "GGImg"));
		// unticking is saved: the next start shows the name only
		a.bt_remenberPwd.performClick();
		assertFalse(SharedPreUtils.getBoolean(c, "isRember"));
		LoginActivity b = start();
		assertEquals("13800000001", b.ed_userName.getText().toString());
		// After unticking, the second screen starts with an empty password field.
		assertEquals("", b.ed_Pwd.getText().toString());
		assertFalse(b.bt_remenberPwd.isChecked());
	}

	@Test
	public void updateIsOfferedOnlyWhenNewerAndYesDownloadsIt() throws Exception {
		// Storage is reported mounted, so the update download has somewhere to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wifi();
		// installed 2, server 2: nothing
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).versionCode = 2;
		start();
		// Waiting for HYImg shows the start-up response was handled. The missing alert is then a
		// real absence of an offer, not merely a late one.
		waitFor(() -> !SharedPreUtils.getInfo(c, "HYImg").isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// installed 1: offered, yes downloads AndroidURL
		shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).versionCode = 1;
		start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		File apk = new File(Constants.FILEDOWNLOAD, Constants.APPNAME + ".apk");
		// Deleted first, so that its length can reach the expected size only through this
		// download.
		apk.delete();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		byte[] want;
		// The expected bytes come from the bundled test resource update.apk.
		try (InputStream in = getClass().getResourceAsStream("/backend/files/update.apk")) {
			want = in.readAllBytes();
		}
		// Polls the length because the download runs in the background; the contents are compared
		// once the size matches.
		waitFor(() -> apk.length() == want.length);
		assertArrayEquals(want, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void customerLoginSavesProfileOpensMenuAndStoresUserOnce() throws Exception {
		// Logging in twice must still leave a single UserInfo row, as checked below.
		for (int i = 0; i < 2; i++) {
			LoginActivity a = start();
			fill(a, "13800000001", "123456");
			// A successful login finishes the screen after starting MenuActivity2.
			waitFor(a::isFinishing);
			assertEquals(MenuActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("101", SharedPreUtils.getInfo(c, "UID"));
		assertEquals("张伟", SharedPreUtils.getInfo(c, "UName"));
		assertEquals("http://file-storage.example/files/img/head.png", SharedPreUtils.getInfo(c, "HeadImg"));
		assertEquals("120", SharedPreUtils.getInfo(c, "ZJFCount"));
		assertEquals("35", SharedPreUtils.getInfo(c, "DJFCount"));
		assertEquals("123456", SharedPreUtils.getInfo(c, "userPwd"));
		List<UserInfo> rows = DbUtils.create(c).findAll(Selector.from(UserInfo.class));
		assertEquals(1, rows.size());
		assertEquals("13800000001", rows.get(0).getULoginName());
	}

	@Test
	public void refusedLoginsShowTheirAlertsAndNoNetworkToasts() {
		LoginActivity a = start();
		// The empty password is refused without a request, so the four Login requests counted
		// below are the next four cases.
		assertEquals("用户名或密码不能为空！", alert(a, "13800000001", ""));
		assertEquals("账号不存在！", alert(a, "13899999999", "123456"));
		assertEquals("密码错误！", alert(a, "13800000001", "000000"));
		assertEquals("当前帐号禁止登录！", alert(a, "13800000003", "123456"));
		assertEquals("你不是客户账户不能登录！", alert(a, "13900000004", "123456"));
		assertEquals(4, backend.received("Login").size());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		// No refused login stored a user id.
		assertEquals("", SharedPreUtils.getInfo(c, "UID"));
		// With no active network the click toasts at once, with no wait, and the Login count stays
		// at four, so no request went out.
		shadowOf(net()).setActiveNetworkInfo(null);
		a.bt_login.performClick();
		assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
		assertEquals(4, backend.received("Login").size());
	}
}
