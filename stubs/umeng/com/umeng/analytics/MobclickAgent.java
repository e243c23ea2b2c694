// Stand-in for the analytics SDK: events are only logged.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;
import android.util.Log;

/**
 * Only logs; Umeng's SDK records and reports events.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEventValue(Context context, String id, Map<String, String> params, int value) {
		Log.d(TAG, id + " " + params + " " + value);
	}

	public static void onEventDuration(Context context, String id, long duration) {
		Log.d(TAG, id + " " + duration);
	}
}
