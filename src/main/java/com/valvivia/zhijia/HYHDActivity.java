/*
 * Menu screen with three rows. Back closes it, re_hdbm opens HDBMActivity, and re_sssq opens
 * WebActivity with a fixed title and a page URL that carries the stored UID as its uid query
 * parameter.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.valvivia.zhijia.utils.SharedPreUtils;

public class HYHDActivity extends Activity{
	//返回
	private RelativeLayout back;
	//试试手气
	private RelativeLayout cj;
	//活动报名
	private RelativeLayout hdbm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hyhd_layout);
		
		initView();
	}
	
	private void initView(){
		back = (RelativeLayout)findViewById(R.id.re_bk);
		hdbm = (RelativeLayout)findViewById(R.id.re_hdbm);
		cj = (RelativeLayout)findViewById(R.id.re_sssq);
		
		back.setOnClickListener(reOnclick);
		hdbm.setOnClickListener(reOnclick);
		cj.setOnClickListener(reOnclick);
	}
	
	/**
	 * One listener serves all three rows and dispatches on the clicked view's id; any other id
	 * falls to default and does nothing.
	 */
	private View.OnClickListener reOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.re_bk:
				finish();
				break;
			case R.id.re_hdbm:
				startActivity(new Intent(HYHDActivity.this, HDBMActivity.class));
				break;
			case R.id.re_sssq:
				Intent intent = new Intent(HYHDActivity.this,WebActivity.class);
				// The UID is read at click time, so a value saved after this screen opened is
				// still used.
				intent.putExtra("url", "http://app-server.example/WebServer/WebPage/CJHD/index.aspx?uid=" + SharedPreUtils.getInfo(HYHDActivity.this, "UID")).putExtra("tStr", "试试手气");
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
