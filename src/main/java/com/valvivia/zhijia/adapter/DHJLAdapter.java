/*
 * Maps a DHJLInfo onto TimeRowAdapter's row. The prize name becomes the title, and CreateTime is
 * handed to the base class, which trims and reformats it.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;

import calmefen.zhijia.bean.DHJLInfo;

import java.util.List;

/**
 * 抽奖记录: each row shows the prize and when it was won.
 */
public class DHJLAdapter extends TimeRowAdapter<DHJLInfo> {

	public DHJLAdapter(Context mContext, List<DHJLInfo> mList) {
		super(mContext, mList);
	}

	@Override
	String title(DHJLInfo info) {
		return info.getPName();
	}

	@Override
	String time(DHJLInfo info) {
		return info.getCreateTime();
	}

}
