/*
 * Combines a header holding an auto-scrolling image pager with a list of news rows in one ListView
 * adapter. The constructor builds the header once: each pager view shows the image of the top item
 * at the same index, and the pager turns every 5 seconds with dots. Position 0 always returns that
 * same header view. All other positions are shifted down by one and drawn by an inner XPTJAdapter
 * that reads the same list.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.valvivia.zhijia.R;
import com.valvivia.zhijia.view.AdViewPager;
import com.lidroid.xutils.BitmapUtils;

import calmefen.zhijia.bean.NewsInfo;

import java.util.List;

/**
 * 最新资讯: row 0 is the pager of top news, row n (n >= 1) shows rows.get(n - 1).
 */
public class NewsLvAdpter extends BaseAdapter {
	private Context mContext;
	private List<NewsInfo> mList;
	private View viewp;
	BitmapUtils utils;
	private XPTJAdapter rows;

	public NewsLvAdpter(Context mContext, List<View> pagerViews, List<NewsInfo> mList,
			List<NewsInfo> top) {
		this.mContext = mContext;
		this.mList = mList;
		utils = new BitmapUtils(mContext);
		rows = new XPTJAdapter(mContext, mList);
		viewp = LayoutInflater.from(mContext).inflate(R.layout.framelayout_forviewpager, null);
		// Each pager image shows the cover of the top news item at the same index.
		for (int i = 0; i < pagerViews.size() && i < top.size(); i++) {
			utils.display(pagerViews.get(i), top.get(i).getCoverImg());
		}
		// With no pager views, the container is left empty but row 0 still exists.
		if (pagerViews.size() > 0) {
			AdViewPager vp = new AdViewPager(mContext, pagerViews.toArray(new View[0]), null);
			vp.setAutoScroll(true);
			vp.setAutoScrollTime(5000);
			vp.setShowDots(true);
			vp.init();
			((LinearLayout) viewp.findViewById(R.id.viewpagerContainter)).addView(vp.getAdvs_views());
		}
	}

	@Override
	public int getCount() {
		// The extra row is the header, so an empty news list still gives a count of 1.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : mList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/** The pager row is not a news row, so tapping it opens nothing. */
	@Override
	public boolean isEnabled(int position) {
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return viewp;
		}
		// Position 3 maps to list index 2. The header has its own view type, so convertView here
		// always comes from the inner adapter and its holder cast holds.
		return rows.getView(position - 1, convertView, parent);
	}

}
