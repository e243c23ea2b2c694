/*
 * Flattens sections into one list in which each section contributes a header row followed by its
 * items. Subclasses supply counts and views per section. locate turns a flat position into a
 * section and an index, and every flat method goes through it, so each lookup walks the sections
 * from the start. Headers report a null item and id 0, and have their own view type, so header and
 * item views are recycled separately.
 */
package com.valvivia.zhijia.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Lays each section out as its header row followed by its item rows. */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int HEADER = 0, ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/** {section, position in section}; the position is -1 for the header row. */
	private int[] locate(int position) {
		for (int s = 0; s < getSectionCount(); s++) {
			int rows = getCountForSection(s) + 1;
			if (position < rows) {
				// Example: sections of 2 and 3 items take 3 and 4 rows. Flat position 4 skips
				// section 0 (4 - 3 = 1) and lands in section 1 at index 0. Position 3 gives
				// section 1 at index -1, which is its header.
				return new int[] { s, position - 1 };
			}
			position -= rows;
		}
		// Positions at or beyond getCount() end here.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			count += getCountForSection(s) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? null : getItem(p[0], p[1]);
	}

	@Override
	public long getItemId(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? 0 : getItemId(p[0], p[1]);
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? HEADER : ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = locate(position);
		return p[1] < 0 ? getSectionHeaderView(p[0], convertView, parent)
				: getItemView(p[0], p[1], convertView, parent);
	}
}
