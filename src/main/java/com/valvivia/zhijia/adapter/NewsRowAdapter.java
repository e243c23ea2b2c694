/*
 * Base for list adapters whose rows use sy_news_layput2. Subclasses only say which string of an
 * item is the image address, the title and the description. getView inflates a row once and caches
 * its three views in a ViewHolder stored as the tag. On every call, for a fresh or a recycled row,
 * it loads the image through BitmapUtils and sets both texts, so a recycled row never keeps the
 * previous item's content.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivia.zhijia.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Rows of sy_news_layput2: an image, a title and a line of description, taken from each item.
 */
public abstract class NewsRowAdapter<T> extends BaseAdapter {
	private Context mContext;
	List<T> mList;
	BitmapUtils utils;

	public NewsRowAdapter(Context mContext, List<T> mList) {
		this.mContext = mContext;
		this.mList = mList;
		utils = new BitmapUtils(mContext);
	}

	abstract String image(T info);

	abstract String title(T info);

	abstract String introduce(T info);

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
		// Every id is 0, so the adapter does not give stable ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sy_news_layput2, null);
			holder.news_img = (ImageView) convertView.findViewById(R.id.news_img);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.news_introduce = (TextView) convertView.findViewById(R.id.news_introduce);
			convertView.setTag(holder);
		} else {
			// This cast relies on every convertView having been made by this method; a view with
			// any other tag would fail here.
			holder = (ViewHolder) convertView.getTag();
		}
		T info = mList.get(position);
		utils.display(holder.news_img, image(info));
		holder.news_title.setText(title(info));
		holder.news_introduce.setText(introduce(info));
		return convertView;
	}

	public class ViewHolder {
		ImageView news_img;
		TextView news_title;
		TextView news_introduce;
	}

}
