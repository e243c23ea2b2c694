/*
 * Shows three buttons in a title-less window and hands the choice back through the activity
 * result. Both photo buttons set result code 1 with an int extra, and every button then closes the
 * window.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 修改头像: answers resultCode 1 with "back" 2 for 拍照 or 1 for 从相册选择; 取消 just closes.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pic_popup);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			setResult(1, new Intent().putExtra("back", 2));
			break;
		case R.id.btn_pick_photo:
			setResult(1, new Intent().putExtra("back", 1));
			break;
		}
		// All three buttons reach this line. For cancel no result was set, so the caller receives
		// the platform's default cancelled result.
		finish();
	}
}
