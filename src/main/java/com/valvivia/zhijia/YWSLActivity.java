/*
 * Shows a menu of business entries and sends each tap to a web page screen. onCreate hides the
 * title bar and inflates the layout before calling initView, because the rows only exist after
 * setContentView. initView binds one shared click listener to the back row and the two entry rows.
 * That listener switches on the tapped view's id, so each row's layout id must match its case
 * label.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.valvivia.zhijia.utils.SharedPreUtils;

public class YWSLActivity extends Activity{
	private RelativeLayout back,gryw,jtyw,gd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ywsl_layout);
		
		initView();
	}

	
	/**
	 * Both web entries pass the page address under "url" and the screen title under "tStr". The
	 * group entry also appends the UID saved through SharedPreUtils as a query parameter, so the
	 * page gets whichever user was stored last.
	 */
	private OnClickListener reOnclick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_bk:
				finish();
				break;
			case R.id.re_gryw://个人业务
				startActivity(new Intent(YWSLActivity.this, WebActivityBack.class)
				.putExtra("url", "http://wap.koudaitong.com/v2/showcase/homepage?alias=example")
				.putExtra("tStr","个人业务"));
				break;
			case R.id.re_jtyw://集团业务
				startActivity(new Intent(YWSLActivity.this, WebActivity.class)
				.putExtra("url", "http://portal.example/WebServer/WebPage/YWSL/UserInput.aspx?uid="+SharedPreUtils.getInfo(YWSLActivity.this, "UID"))
						.putExtra("tStr","集团业务"));
				break;
			}
		}
	};
	private void initView() {
		back=(RelativeLayout) findViewById(R.id.re_bk);
		gryw=(RelativeLayout) findViewById(R.id.re_gryw);
		jtyw=(RelativeLayout) findViewById(R.id.re_jtyw);
		back.setOnClickListener(reOnclick);
		gryw.setOnClickListener(reOnclick);
		jtyw.setOnClickListener(reOnclick);
	}
}
