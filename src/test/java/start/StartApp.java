/*
 * Launches the app under Robolectric and prints what its first screen shows. The backend runs on
 * the port given by the backend.port property, or on one the system picks when that is 0. The
 * launcher activity's class is taken from the package manager's launch intent and built through
 * setup. The test then waits for the first GetSysInfo request and its UI updates before walking
 * the view tree, and stops the backend at the end.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): brings up the stand-in backend, points the app at it with the proxy
 * setting, and has Robolectric (the Android host) launch the manifest's launcher activity, then
 * prints the screen it shows. Run alone: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Polls at most 100 times at 20 ms, about 2 s, and stops early once GetSysInfo has been
		// received.
		for (int i = 0; i < 100 && backend.received("GetSysInfo").isEmpty(); i++) {
			Thread.sleep(20);
		}
		// A request arriving does not mean its reply has been handled, so this gives the reply
		// time, and idling then runs the UI updates posted to the main thread.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + launcher.getSimpleName() + " against the backend on 127.0.0.1:" + backend.port());
		print(activity.getWindow().getDecorView(), "");
		backend.stop();
	}

	private static void print(View view, String indent) {
		// Only views with an id or text are printed, but children are always visited two spaces
		// deeper. Unnamed layouts are therefore left out while their descendants still appear.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
