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

import calmefen.zhijia.bean.NewsInfo;

import java.util.List;

/**
 * 新品推荐: each row shows a product's cover, title and description.
 */
public class XPTJAdapter extends BaseAdapter {
	private Context mContext;
	List<NewsInfo> mList;
	BitmapUtils utils;

	public XPTJAdapter(Context mContext, List<NewsInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
		utils = new BitmapUtils(mContext);
	}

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
					R.layout.sy_news_layput2, null);
			holder.news_img = (ImageView) convertView.findViewById(R.id.news_img);
			holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
			holder.news_introduce = (TextView) convertView.findViewById(R.id.news_introduce);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = mList.get(position);
		utils.display(holder.news_img, info.getCoverImg());
		holder.news_title.setText(info.getTitle());
		holder.news_introduce.setText(info.getRemark());
		return convertView;
	}

	public class ViewHolder {
		ImageView news_img;
		TextView news_title;
		TextView news_introduce;
	}

}
