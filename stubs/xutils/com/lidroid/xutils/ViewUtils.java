// Stand-in for the utility library's view injection: sets @ViewInject fields by findViewById.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	public static void inject(Activity activity) {
		// Only @ViewInject fields are set; the library also binds event annotations.
		for (Field f : activity.getClass().getDeclaredFields()) {
			ViewInject v = f.getAnnotation(ViewInject.class);
			if (v == null)
				continue;
			f.setAccessible(true);
			try {
				f.set(activity, activity.findViewById(v.value()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
