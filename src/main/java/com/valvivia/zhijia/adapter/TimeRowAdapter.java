/*
 * Base for time lists built on gdlb_item, where subclasses pick an item's title and its raw time
 * string. getView reuses rows through a tagged ViewHolder. It writes the title, puts the
 * reformatted time in the start column and blanks the end column. showTime formats the text by
 * cutting and replacing characters, without parsing a date.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.zhijia.R;

import java.util.List;

/**
 * Rows of gdlb_item: each item's title and the server time it gives, shown as "yyyy-MM-dd HH:mm:ss".
 */
public abstract class TimeRowAdapter<T> extends BaseAdapter {
	private Context mContext;
	List<T> mList;

	public TimeRowAdapter(Context mContext, List<T> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	abstract String title(T info);

	abstract String time(T info);

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int item) {
		return mList.get(item);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gdlb_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T info = mList.get(position);
		holder.title.setText(title(info));
		holder.start_time.setText(showTime(time(info)));
		// The end column is blanked on every call, so it stays empty for every item, including
		// recycled rows.
		holder.end_time.setText("");
		return convertView;
	}

	/**
	 * The server's "yyyy-MM-ddTHH:mm:ss.fff" shown as "yyyy-MM-dd HH:mm:ss".
	 */
	static String showTime(String time) {
		if (time == null) {
			return "";
		}
		// For input of the form "yyyy-MM-ddTHH:mm:ss.fff" the last dot is at index 19, so
		// substring(0, 19) drops the fraction and the T becomes a space. A string with no dot only
		// has its T replaced. Every T is replaced, and the cut is made at the last dot wherever it
		// falls.
		int m = time.lastIndexOf(".");
		return (m != -1 ? time.substring(0, m) : time).replace("T", " ");
	}

	public class ViewHolder {
		public TextView title;
		public TextView start_time;
		public TextView end_time;
	}

}
