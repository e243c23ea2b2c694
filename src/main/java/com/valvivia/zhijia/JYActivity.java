/*
 * Menu screen with a back row that closes it, a row that opens the complaint form JYYTSActivity,
 * and a row that opens ZJLXXActivity.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

public class JYActivity extends Activity{
	//返回
	private RelativeLayout back;
	private RelativeLayout zjlxx;
	//投诉
	private RelativeLayout ts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jy_ts_layout);
		
		initView();
	}
	
	private void initView(){
		back = (RelativeLayout)findViewById(R.id.re_bk);
		zjlxx = (RelativeLayout)findViewById(R.id.re_zjlxx);
		ts = (RelativeLayout)findViewById(R.id.re_ts);
		
		back.setOnClickListener(reOnclick);
		zjlxx.setOnClickListener(reOnclick);
		ts.setOnClickListener(reOnclick);
	}
	
	/**
	 * All three rows share this listener, which matches them by view id; a row added in initView
	 * must also get a case here, or its clicks do nothing.
	 */
	private View.OnClickListener reOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_bk:
				finish();
				break;
			case R.id.re_ts:
				startActivity(new Intent(JYActivity.this,JYYTSActivity.class));
				break;
			case R.id.re_zjlxx:
				startActivity(new Intent(JYActivity.this,ZJLXXActivity.class));
				break;

			default:
				break;
			}
		}
	};
}
