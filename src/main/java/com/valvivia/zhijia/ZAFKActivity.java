/*
 * Menu screen with a back row and two entries, all sharing one click listener that initView binds
 * after the layout is set. The fault entry opens WebActivity with the stored UID appended to its
 * page address. The inspection entry opens ZDCXActivity with fixed extras.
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

public class ZAFKActivity extends Activity{
	private RelativeLayout back,gzbg,xsbg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zafk_layout);
		
		initView();
	}

	
	private OnClickListener reOnclick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_bk:
				finish();
				break;
			case R.id.re_gzbg:
				startActivity(new Intent(ZAFKActivity.this, WebActivity.class)
				.putExtra("url", "http://portal.example/WebServer/WebPage/GZBG/bwltimelist.aspx?uid=" + SharedPreUtils.getInfo(ZAFKActivity.this, "UID"))
				.putExtra("tStr", "故障申告"));
				break;
			// Passes the title under "name" and constant "DType" and "type" values as extras to
			// ZDCXActivity, so those strings must stay in step with what that screen expects.
			case R.id.re_xsbg://巡检报告
					startActivity(new Intent(ZAFKActivity.this, ZDCXActivity.class)
					.putExtra("name", "巡检报告").putExtra("DType", "2").putExtra("type", "3"));
				break;
			}
		}
	};
	private void initView() {
		back=(RelativeLayout) findViewById(R.id.re_bk);
		gzbg=(RelativeLayout) findViewById(R.id.re_gzbg);
		xsbg=(RelativeLayout) findViewById(R.id.re_xsbg);
		back.setOnClickListener(reOnclick);
		gzbg.setOnClickListener(reOnclick);
		xsbg.setOnClickListener(reOnclick);
	}
}
