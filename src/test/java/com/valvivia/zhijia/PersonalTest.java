/*
 * Robolectric tests of the personal profile page, which shows up both as MenuActivity2's my tab
 * and as GRZXActivity; `checkPage` checks both against the same server data. `login()` resets
 * stored user values before each test, so the server's name and head image differ from them and
 * get saved. The avatar tests step through the flow picker → camera or album → crop → upload,
 * feeding each result back with receiveResult in the order the screen starts them. Other tests
 * count chat notices in the chat library's sent list, read by reflection, and check
 * PictureUtil.imageZoom with seeded noise bitmaps.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.valvivia.zhijia.frg.PersonalFragment;
import com.valvivia.zhijia.utils.PictureUtil;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PersonalTest extends AppTestBase {
	static final String HEAD = "http://file-storage.example/files/img/head.png";

	@Before
	public void login() {
		// External storage is marked mounted so the camera target and the zoomed head file can be
		// written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UID", "101");
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "userName", "13800000001");
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "UName", "旧名");
		// HeadImg starts empty; avatarFromAlbum waits for the profile load to fill it.
		SharedPreUtils.setInfo(RuntimeEnvironment.getApplication(), "HeadImg", "");
	}

	/** The server's profile shown, changed name and head image saved (the notice rule), rows open screens. */
	private void checkPage(Activity a, View v) {
		// tv_jfzs reading "120" marks the end of the profile load; the other fields are read only
		// after it.
		waitFor(() -> "120".equals(text(v, R.id.tv_jfzs)));
		assertEquals("13800000001", text(v, R.id.tv_wdzh));
		assertEquals("张伟", text(v, R.id.tv_wdnc));
		assertEquals("35", text(v, R.id.tv_mqjf));
		assertEquals("101", backend.received("GetUserInfoByUID").get(0).get("UID"));
		// The stored UName changes from the value set in login() to the server's name, and HeadImg
		// from empty to HEAD.
		assertEquals("张伟", SharedPreUtils.getInfo(a, "UName"));
		assertEquals(HEAD, SharedPreUtils.getInfo(a, "HeadImg"));
		int[] rows = {R.id.re_dhjl, R.id.re_xgmm, R.id.re_xgtx};
		Class<?>[] screens = {CJJLActivity.class, XGMMActivity.class, SelectPicPopupWindow.class};
		// The rows and the screens they start are paired by index, and each click's intent is
		// taken off the queue before the next click.
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	private View myTab(MenuActivity2 a) {
		a.findViewById(R.id.my_bt).performClick();
		// The personal fragment is looked up by its class name as tag, after the tab button has
		// added or shown it.
		return a.getSupportFragmentManager().findFragmentByTag(PersonalFragment.class.getName()).getView();
	}

	@Test
	public void myTabShowsProfile() {
		MenuActivity2 a = Robolectric.buildActivity(MenuActivity2.class).setup().get();
		checkPage(a, myTab(a));
	}

	@Test
	public void grzxShowsProfile() {
		GRZXActivity a = Robolectric.buildActivity(GRZXActivity.class).setup().get();
		checkPage(a, a.getWindow().getDecorView());
	}

	/** Avatar in the my tab: picker says camera, the camera writes its file, the crop returns a bitmap. */
	@Test
	public void avatarFromCamera() throws Exception {
		// The content provider is registered under authority "media" before the activity starts,
		// so the camera step can resolve its file target.
		Robolectric.buildContentProvider(Media.class).create("media");
		MenuActivity2 a = Robolectric.buildActivity(MenuActivity2.class).setup().get();
		View v = myTab(a);
		waitFor(() -> "120".equals(text(v, R.id.tv_jfzs)));
		v.findViewById(R.id.re_xgtx).performClick();
		// Result code 1 with back=2 is the picker's answer for the camera choice.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, new Intent().putExtra("back", 2));
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = noise(300, 400);
		// A real JPEG is written to the camera's output path so that the next step has an image
		// file to work from.
		try (FileOutputStream o = new FileOutputStream(out.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The camera returns RESULT_OK with no data; the image is only in the file.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		cropAndUpload(a, out, photo);
	}

	/** Avatar in GRZXActivity: the real picker's album choice, then the album's pick. */
	@Test
	public void avatarFromAlbum() {
		GRZXActivity a = Robolectric.buildActivity(GRZXActivity.class).setup().get();
		waitFor(() -> !SharedPreUtils.getInfo(a, "HeadImg").isEmpty());
		a.findViewById(R.id.re_xgtx).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// Here the real picker activity is built from the intent the profile sent, and its own
		// result is forwarded instead of a hand-made one.
		SelectPicPopupWindow p = Robolectric.buildActivity(SelectPicPopupWindow.class, pick).setup().get();
		p.findViewById(R.id.btn_pick_photo).performClick();
		assertTrue(p.isFinishing());
		shadowOf(a).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		Intent album = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The picked uri is only compared against the crop request's data; no content behind it is
		// read.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		cropAndUpload(a, picked, noise(300, 400));
	}

	private void cropAndUpload(Activity a, Uri src, Bitmap photo) {
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(src, crop.getData());
		// The crop output has the requested aspect ratio, compared by cross-multiplication so no
		// division is needed. For example, 150×150 at 1:1 gives 150·1 == 150·1.
		assertEquals(crop.getIntExtra("outputX", 0) * crop.getIntExtra("aspectY", 0), crop.getIntExtra("outputY", 0) * crop.getIntExtra("aspectX", 0));
		// The crop's result returns the bitmap in the "data" extra, which the screen then saves
		// and uploads.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		String url = "http://file-storage.example/lshHimgfile/up1.jpg";
		assertEquals(url, SharedPreUtils.getInfo(a, "HeadImg"));
		Map<String, String> f = backend.received("UpdateUserInfo").get(0);
		assertEquals(url, f.get("HeadImg"));
		assertEquals("101", f.get("UID"));
		// The zoomed head file in external storage must be non-empty and at most 15 × 1024 = 15360
		// bytes.
		long len = new File(Environment.getExternalStorageDirectory(), "zoomuserHead.jpg").length();
		assertTrue(len > 0 && len <= 15 * 1024);
	}

	/** Cancelling the camera starts no crop, in the my tab and in GRZXActivity. */
	@Test
	public void cameraCancelCropsNothing() {
		Robolectric.buildContentProvider(Media.class).create("media");
		MenuActivity2 m = Robolectric.buildActivity(MenuActivity2.class).setup().get();
		for (Activity a : new Activity[] {m, Robolectric.buildActivity(GRZXActivity.class).setup().get()}) {
			(a == m ? myTab(m) : a.getWindow().getDecorView()).findViewById(R.id.re_xgtx).performClick();
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, new Intent().putExtra("back", 2));
			// A cancelled camera returns RESULT_CANCELED, after which no further activity, such as
			// a crop, may be started.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}

	/** Two contacts: each notice (name, then head image) reaches each in a message of its own, in the my tab and GRZXActivity. */
	@Test
	public void eachContactGetsItsOwnNotice() throws Exception {
		// Both lists belong to shared singletons, so the contacts are added here and both lists
		// are cleared in finally to keep later tests unaffected.
		List<String> contacts = EMContactManager.getInstance().getContactUserNames();
		List<?> sent = (List<?>) field(EMChatManager.getInstance(), "sent");
		contacts.addAll(Arrays.asList("u1", "u2"));
		try {
			for (int k = 0; k < 2; k++) {
				// login() runs again on each pass so the stored name and head image differ from
				// the server's again and both notices are sent anew.
				login();
				sent.clear();
				if (k == 0) myTab(Robolectric.buildActivity(MenuActivity2.class).setup().get());
				else Robolectric.buildActivity(GRZXActivity.class).setup();
				// 2 notices × 2 contacts = 4 messages, sent per notice to each contact in turn:
				// name→u1, name→u2, head→u1, head→u2. Even indexes therefore go to u1, and each
				// message has exactly one body.
				waitFor(() -> sent.size() == 4);
				for (int i = 0; i < 4; i++) {
					assertEquals(i % 2 == 0 ? "u1" : "u2", field(sent.get(i), "receipt"));
					assertEquals(1, ((List<?>) field(sent.get(i), "bodies")).size());
				}
			}
		} finally {
			contacts.clear();
			sent.clear();
		}
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's runtime class, so an inherited field throws
		// NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** PictureUtil: the JPEG ends within maxKB, scaled in proportion; a small enough image is kept. */
	@Test
	public void imageZoomBoundsSize() {
		Bitmap big = noise(600, 800);
		// A 600×800 noise image is over 100 KB as JPEG. The zoomed one must fit in 15 KB with
		// width between 20 and 600 and height/width near 4/3. An 8×8 image is already small enough
		// and must come back as the same instance.
		assertTrue(kb(big) > 100);
		Bitmap z = PictureUtil.imageZoom(big, 15);
		assertTrue(kb(z) <= 15);
		assertTrue(z.getWidth() < 600 && z.getWidth() > 20);
		assertEquals(4 / 3.0, z.getHeight() / (double) z.getWidth(), 0.05);
		Bitmap small = noise(8, 8);
		assertSame(small, PictureUtil.imageZoom(small, 15));
	}

	/** The device's media scanner: the framework asks it for the uri of the camera's file:// target (target SDK 22). */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return b;
		}
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static Bitmap noise(int w, int h) {
		int[] px = new int[w * h];
		// The fixed seed gives the same pixels on every run, so sizes are repeatable. Random
		// pixels compress poorly, which keeps the JPEG large.
		Random r = new Random(1);
		for (int i = 0; i < px.length; i++) {
			// The top byte is forced to 0xff so every pixel is opaque whatever nextInt returns.
			px[i] = 0xff000000 | r.nextInt();
		}
		return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	static double kb(Bitmap b) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// This is the size at JPEG quality 100 in KB; 20480 bytes, for example, gives 20.0.
		b.compress(Bitmap.CompressFormat.JPEG, 100, o);
		return o.size() / 1024.0;
	}
}
