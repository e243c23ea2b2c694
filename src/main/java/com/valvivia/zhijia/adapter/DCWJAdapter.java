/*
 * Maps a DCWJInfo onto TimeRowAdapter's row. The survey name becomes the title, and CrTime is
 * handed to the base class, which trims and reformats it.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;

import calmefen.zhijia.bean.DCWJInfo;

import java.util.List;

/**
 * 服务评价: each row shows a survey's name and creation time.
 */
public class DCWJAdapter extends TimeRowAdapter<DCWJInfo> {

	public DCWJAdapter(Context mContext, List<DCWJInfo> mList) {
		super(mContext, mList);
	}

	@Override
	String title(DCWJInfo info) {
		return info.getDCName();
	}

	@Override
	String time(DCWJInfo info) {
		return info.getCrTime();
	}

}
