/*
 * Fills NewsRowAdapter's hooks from an SJXXInfo: the logo feeds the picture, the name the heading,
 * and the web address the description line.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;

import calmefen.zhijia.bean.SJXXInfo;

import java.util.List;

/**
 * 商家信息: each row shows a merchant's logo, name and web address.
 */
public class SJXXAdapter extends NewsRowAdapter<SJXXInfo> {

	public SJXXAdapter(Context mContext, List<SJXXInfo> mList) {
		super(mContext, mList);
	}

	@Override
	String image(SJXXInfo info) {
		return info.getBLogo();
	}

	@Override
	String title(SJXXInfo info) {
		return info.getBName();
	}

	@Override
	String introduce(SJXXInfo info) {
		return info.getBWWW();
	}

}
