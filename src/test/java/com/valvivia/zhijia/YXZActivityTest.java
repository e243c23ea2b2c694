/*
 * Tests the list of downloaded files. seed saves ZLXZinfo rows through DbUtils, and the screen
 * lists only those whose uid matches the stored "UID" and whose type matches the Intent's "type"
 * extra. A click opens the file with ACTION_VIEW and a MIME type taken from its extension. A row
 * whose file is missing is toasted and removed from both the list and the database. A long click
 * asks for confirmation, then deletes the file and the row. Search filters titles within the same
 * user and type.
 */
package com.valvivia.zhijia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.valvivia.zhijia.utils.Constants;
import com.valvivia.zhijia.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import calmefen.zhijia.bean.ZLXZinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded files of this user and type. */
public class YXZActivityTest extends AppTestBase {
	private Context app;
	private final File dir = new File(Constants.FILEDOWNLOAD, "yxz");
	private final File pdf = new File(dir, "a.pdf");

	@Before
	public void seed() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SharedPreUtils.setInfo(app, "UID", "101");
		dir.mkdirs();
		pdf.createNewFile();
		// Only this row has a real file. gone.doc below is never created, and the last two rows
		// differ in uid or type.
		save("101", "2", "2024年3月账单", pdf);
		save("101", "2", "2024年4月账单", new File(dir, "gone.doc"));
		save("102", "2", "2024年3月账单", pdf);
		save("101", "3", "2024年3月巡检", pdf);
	}

	@After
	public void clean() {
		pdf.delete();
		// The directory delete succeeds only when it is empty, which holds because gone.doc was
		// never created and pdf was just removed.
		dir.delete();
	}

	@Test
	public void listsOpensDropsMissingAndDeletes() throws Exception {
		YXZActivity a = open();
		// Of the four seeded rows, only the two with uid 101 and type 2 are listed.
		assertEquals("[2024年3月账单, 2024年4月账单]", titles(a));
		ListView lv = a.findViewById(R.id.xzListView);

		lv.performItemClick(null, 0, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf.getPath(), view.getData().getPath());
		assertEquals("application/vnd.ms-excel", a.getFileTyte("b.xls"));

		// gone.doc does not exist, so opening it toasts and drops the row instead of starting an
		// activity.
		lv.performItemClick(null, 1, 0);
		assertEquals("此文件不存在，或已被删除！", ShadowToast.getTextOfLatestToast());
		assertEquals("[2024年3月账单]", titles(a));
		// Four seeded rows minus the missing one leaves 3 in the database.
		assertEquals(3, all().size());

		// The listener is called directly with a null view; only the position matters to it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除此文件吗？", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the deletion's posted work finish before the list and file are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", titles(a));
		assertFalse(pdf.exists());
		// The deleted row takes the database from 3 rows to 2.
		assertEquals(2, all().size());
	}

	@Test
	public void searchKeepsToThisUsersTypeAndClearListsAll() {
		YXZActivity a = open();
		EditText q = a.findViewById(R.id.query);
		q.setText("3月");
		// 3 is EditorInfo.IME_ACTION_SEARCH, the search key on the keyboard.
		q.onEditorAction(3);
		// "3月" also appears in the uid-102 row and the type-3 row, but only the uid-101, type-2
		// bill is kept.
		assertEquals("[2024年3月账单]", titles(a));
		a.findViewById(R.id.search_clear).performClick();
		assertEquals("[2024年3月账单, 2024年4月账单]", titles(a));
	}

	private YXZActivity open() {
		return Robolectric.buildActivity(YXZActivity.class, new Intent(app, YXZActivity.class).putExtra("type", "2"))
				.setup().get();
	}

	/**
	 * Reads the titles back from the adapter in list order, so the assertions check both
	 * membership and order.
	 */
	private static String titles(YXZActivity a) {
		ListView lv = a.findViewById(R.id.xzListView);
		List<String> t = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			t.add(((ZLXZinfo) lv.getAdapter().getItem(i)).getTitle());
		return t.toString();
	}

	private List<ZLXZinfo> all() throws Exception {
		return DbUtils.create(app).findAll(Selector.from(ZLXZinfo.class));
	}

	private void save(String uid, String type, String title, File f) throws Exception {
		ZLXZinfo z = new ZLXZinfo();
		z.setUid(uid);
		z.setType(type);
		z.setTitle(title);
		z.setPath(f.getPath());
		DbUtils.create(app).save(z);
	}
}
