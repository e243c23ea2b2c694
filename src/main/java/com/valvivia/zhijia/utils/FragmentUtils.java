/*
 * Puts fragments into a container either by replacing what is there or by hiding the others and
 * showing one. Each fragment class's name serves as its tag. switchFragment looks that tag up
 * first, so a fragment added earlier is shown again with its state rather than recreated, and new
 * arguments apply only when a fragment is first made. Both paths commit and then run pending
 * transactions at once, so the fragment is attached when the call returns.
 */
package com.valvivia.zhijia.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/** Fragments are tagged with their class name, so a switch finds an added one again. */
public class FragmentUtils {

	public static Fragment replaceFragment(FragmentManager fm, int containerId,
			Class<? extends Fragment> cls, Bundle args, boolean addToBackStack) {
		Fragment f = newFragment(cls, args);
		FragmentTransaction t = fm.beginTransaction().replace(containerId, f, cls.getName());
		commit(fm, t, addToBackStack ? cls.getName() : null);
		return f;
	}

	/** Hides every other fragment in the container (current may never have been added) and shows next. */
	public static Fragment switchFragment(FragmentManager fm, int containerId, Fragment current,
			Class<? extends Fragment> next, Bundle args, boolean addToBackStack) {
		Fragment f = fm.findFragmentByTag(next.getName());
		FragmentTransaction t = fm.beginTransaction();
		List<Fragment> added = fm.getFragments();
		if (added != null) {
			for (Fragment other : added) {
				// The current argument is never read; the target is the only fragment in this
				// container left unhidden.
				if (other != null && other != f && other.getId() == containerId) {
					t.hide(other);
				}
			}
		}
		if (f == null) {
			f = newFragment(next, args);
			t.add(containerId, f, next.getName());
		} else {
			t.show(f);
		}
		commit(fm, t, addToBackStack ? next.getName() : null);
		return f;
	}

	private static void commit(FragmentManager fm, FragmentTransaction t, String backStackName) {
		if (backStackName != null) {
			t.addToBackStack(backStackName);
		}
		t.commit();
		// Runs the commit now instead of leaving it for the main loop, so later lookups by tag see
		// it.
		fm.executePendingTransactions();
	}

	private static Fragment newFragment(Class<? extends Fragment> cls, Bundle args) {
		try {
			Fragment f = cls.newInstance();
			f.setArguments(args);
			return f;
		} catch (Exception e) {
			// A class without an accessible no-argument constructor fails here as an unchecked
			// exception.
			throw new RuntimeException(e);
		}
	}
}
