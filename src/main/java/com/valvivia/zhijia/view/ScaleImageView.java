/*
 * A plain ImageView subclass with only a context constructor and nothing added.
 */
package com.valvivia.zhijia.view;

import android.content.Context;
import android.widget.ImageView;

/** 轮播图中的一页图片 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
	}
}
