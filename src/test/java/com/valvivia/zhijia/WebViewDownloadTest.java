/*
 * Tests WebViewDownload.downLoadFile and getFileTyte. The download needs mounted external storage
 * and returns false at once without it. Otherwise it returns true and does the transfer on a
 * thread of its own, reporting through toasts: started, done, failed, or already present. The run
 * helper joins that thread and then drains the main looper, so the file and the toasts can be
 * checked right after the call.
 */
package com.valvivia.zhijia;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.valvivia.zhijia.utils.Constants;
import com.valvivia.zhijia.utils.WebViewDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WebViewDownload.downLoadFile and its reports. */
public class WebViewDownloadTest extends AppTestBase {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The name comes from the title plus the URL's extension: title "资费" with m3.txt saves as
	 * 资费.txt.
	 */
	private final File txt = new File(Constants.FILEDOWNLOAD, "资费.txt");

	@Before
	public void mount() {
		// Each test starts with storage mounted; the first test unmounts it only for its opening
		// check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void clean() {
		// Removing the file keeps the "已下载" path from one test from turning into a saved file seen
		// by the next.
		txt.delete();
	}

	@Test
	public void downloadsOnceWithToastsAndMapsTypes() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the call returns false without starting a thread, so run is not
		// needed here.
		assertFalse(new WebViewDownload().downLoadFile("http://file-storage.example/files/doc/m3.txt", "资费", app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		assertTrue(run(() -> new WebViewDownload().downLoadFile("http://file-storage.example/files/doc/m3.txt", "资费", app)));
		// Matches the size of the served file, showing the whole body was written.
		assertEquals(31, Files.readAllBytes(txt.toPath()).length);
		assertTrue(ShadowToast.showedToast("正在下载"));
		assertFalse(ShadowToast.showedToast("下载失败"));
		assertTrue(ShadowToast.showedToast("下载完成"));

		// The file now exists, so the latest toast is the already-downloaded one.
		run(() -> new WebViewDownload().downLoadFile("http://file-storage.example/files/doc/m3.txt", "资费", app));
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());

		WebViewDownload d = new WebViewDownload();
		assertEquals("application/pdf|image/*|video/*|text/*|application/msword|application/vnd.ms-excel|*/*", d.getFileTyte("a.pdf") + "|"
				+ d.getFileTyte("a.PNG") + "|" + d.getFileTyte("a.mp4") + "|" + d.getFileTyte("a.html") + "|"
				+ d.getFileTyte("a.doc") + "|" + d.getFileTyte("a.xls") + "|" + d.getFileTyte("a.zip"));
	}

	@Test
	public void failingUrlSaysFailedAndLeavesNoFile() throws Exception {
		// true only means the download was started; the failure arrives later as a toast.
		assertTrue(run(() -> new WebViewDownload().downLoadFile("http://file-storage.example/files/doc/none.txt", "资费", app)));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(txt.exists());
	}

	/** Runs the call, waits for the download thread it starts, then delivers its messages. */
	private static boolean run(BooleanSupplier call) throws InterruptedException {
		// Threads that appear after the call with default "Thread-" names are taken to be the
		// download workers. Each is joined for at most 10 s, and threads with other names, such as
		// server threads, are skipped.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		boolean r = call.getAsBoolean();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(10000);
		// Runs the toasts and other messages the worker posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}
}
