/*
 * Lists download records on the zlxz_item row and hides that layout's image, size and type views.
 * Each row's views are found and hidden once, when the row is inflated, and are held in a tagged
 * ViewHolder. They are refilled from the item on every getView call.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.zhijia.R;

import calmefen.zhijia.bean.ZLXZinfo;

import java.util.List;

/**
 * 已下载: each row shows a downloaded file's title, download time and view count; the download
 * button and the server's file details are hidden.
 */
public class YXZAdapter extends BaseAdapter {
	private Context mContext;
	List<ZLXZinfo> mList;

	public YXZAdapter(Context mContext, List<ZLXZinfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zlxz_item, null);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			// These views are hidden only at inflation. Recycled rows stay hidden because nothing
			// here makes them visible again.
			convertView.findViewById(R.id.IMG).setVisibility(View.GONE);
			convertView.findViewById(R.id.lenght).setVisibility(View.GONE);
			convertView.findViewById(R.id.type).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZLXZinfo info = mList.get(position);
		// The texts are shown exactly as stored. Unlike TimeRowAdapter, no time formatting is
		// applied, so CreateTime appears in whatever form the record holds.
		holder.count.setText(info.getClickCount());
		holder.time.setText(info.getCreateTime());
		holder.title.setText(info.getTitle());
		return convertView;
	}

	public class ViewHolder {
		public TextView count, time, title;
	}
}
