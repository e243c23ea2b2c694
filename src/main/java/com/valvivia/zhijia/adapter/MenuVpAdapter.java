/*
 * Feeds a fixed list of pre-built views to a ViewPager, one page per view, and uses each view
 * itself as the pager's key for its page.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The old menu's pages: each view is added when its page is shown and removed when it leaves.
 */
public class MenuVpAdapter extends PagerAdapter {
	private List<View> views;
	private Context mContext;

	public MenuVpAdapter(List<View> views, Context mContext) {
		this.views = views;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds only because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so destroyItem must remove it before the pager asks for
		// this position again; otherwise adding it a second time would throw.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
