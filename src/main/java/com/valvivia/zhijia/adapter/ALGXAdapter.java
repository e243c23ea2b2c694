/*
 * Fills NewsRowAdapter's three hooks from an ALGXInfo: the cover address feeds the picture, the
 * title the heading, and the remark the description line. Row recycling is left to the base class.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;

import calmefen.zhijia.bean.ALGXInfo;

import java.util.List;

/**
 * 案例锦囊: each row shows a case's cover, title and description.
 */
public class ALGXAdapter extends NewsRowAdapter<ALGXInfo> {

	public ALGXAdapter(Context mContext, List<ALGXInfo> mList) {
		super(mContext, mList);
	}

	@Override
	String image(ALGXInfo info) {
		return info.getCoverImg();
	}

	@Override
	String title(ALGXInfo info) {
		return info.getTitle();
	}

	@Override
	String introduce(ALGXInfo info) {
		return info.getRemark();
	}

}
