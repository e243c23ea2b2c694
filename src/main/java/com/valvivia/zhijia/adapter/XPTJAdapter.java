/*
 * Fills NewsRowAdapter's hooks from a NewsInfo: the cover feeds the picture, the title the
 * heading, and the remark the description line. HDBMAdapter and NewsLvAdpter's rows reuse this
 * mapping.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;

import calmefen.zhijia.bean.NewsInfo;

import java.util.List;

/**
 * 新品推荐: each row shows a product's cover, title and description.
 */
public class XPTJAdapter extends NewsRowAdapter<NewsInfo> {

	public XPTJAdapter(Context mContext, List<NewsInfo> mList) {
		super(mContext, mList);
	}

	@Override
	String image(NewsInfo info) {
		return info.getCoverImg();
	}

	@Override
	String title(NewsInfo info) {
		return info.getTitle();
	}

	@Override
	String introduce(NewsInfo info) {
		return info.getRemark();
	}

}
