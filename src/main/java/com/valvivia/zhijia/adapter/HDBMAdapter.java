/*
 * Adds nothing to XPTJAdapter and reuses its NewsInfo mapping of cover, title and remark
 * unchanged.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;

import calmefen.zhijia.bean.NewsInfo;

import java.util.List;

/**
 * 活动报名: each row shows an activity's cover, title and description, as a news row does.
 */
public class HDBMAdapter extends XPTJAdapter {

	public HDBMAdapter(Context mContext, List<NewsInfo> mList) {
		super(mContext, mList);
	}

}
