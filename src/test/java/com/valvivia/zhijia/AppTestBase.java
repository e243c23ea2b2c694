/*
 * Gives every Robolectric test a backend started before it and stopped after it. The app's plain
 * HTTP is routed through that backend by setting Java's proxy properties to the port the backend
 * reports. Subclasses read what the backend received through the protected field, and wait on
 * asynchronous results with waitFor.
 */
package com.valvivia.zhijia;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stand-in backend, reached through Java's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, while background requests finish. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Idling runs the callbacks that background requests posted to the main thread, and
			// most conditions here depend on those callbacks. The 10 ms sleep gives the request
			// threads time to post.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
