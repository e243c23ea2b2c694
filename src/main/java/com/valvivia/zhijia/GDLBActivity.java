/*
 * Loads a list of GDInfo records for the stored UID from the web service's GetWorkOrderByUID
 * function and shows them in a pull-to-refresh list. onCreate reads the UID from shared
 * preferences, and initUI triggers one load. getData checks connectivity before Download posts the
 * request. The JSON-array reply is mapped by Gson and appended through refreshData, which creates
 * the adapter on first use. The same list, adapter and dialog handling as the paged screens is
 * kept, though the request carries no page parameters.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.GDLBLAdapter;
import com.valvivia.zhijia.utils.CheckConnectNet;
import com.valvivia.zhijia.utils.ProgressDialog;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import calmefen.zhijia.bean.GDInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GDLBActivity extends Activity {
	private PullToRefreshListView pullListView;
	private ILoadingLayout loadingLayout;
	private SimpleDateFormat sdf;
	String userType ;
	ProgressDialog dialog;
	private TextView title;
	/**
	 * Static, so it holds the UID read by the instance that last ran onCreate; Download sends it
	 * as the only data parameter besides the function name.
	 */
	public static String UID;
	/**
	 * The adapter is built on this list object, so refreshData appends to it in place.
	 */
	private List<GDInfo> list = new ArrayList<GDInfo>();
    private int pageIndex =1;
    private String type;
    private GDLBLAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gdlb_layout);
		type = getIntent().getStringExtra("type");
		dialog = new ProgressDialog(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.xzListView);
		userType = SharedPreUtils.getInfo(this, "UserType");
		UID = SharedPreUtils.getInfo(this, "UID");
		initUI();
	}

	public void onClick(View v) {
		finish();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("工单列表");
		// DISABLED turns off both pull gestures, so the listeners below are not reached by pulling
		// and the only load is the getData call at the end of initUI.
		pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		loadingLayout = pullListView.getLoadingLayoutProxy(true, true);
		loadingLayout.setPullLabel("刷新");
		loadingLayout.setReleaseLabel("放开即可刷新");
		loadingLayout.setRefreshingLabel("正在加载...");
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				list.clear();
	        	pageIndex=1;
				getData();
				loadingLayout.setLastUpdatedLabel("最新更新的时间:"+ sdf.format(new Date()));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Here pageIndex affects only the dialog and the rollback on an empty reply,
				// because the request sends no page number.
				pageIndex++;
				Log.i("info", "上拉刷新-index=" + pageIndex );
				getData();
				loadingLayout.setLastUpdatedLabel("最新更新的时间:"+ sdf.format(new Date()));
			}
		});
		getData();
	}

	
	
	private void getData() {
        // When offline, only a toast is shown; nothing is loaded and pageIndex is not changed
        // here.
        if (CheckConnectNet.isNetworkConnected(GDLBActivity.this)) {
        		Download();
        } else {
            Toast.makeText(GDLBActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
        }

    }

	private void Download() {
		// The dialog is shown only while pageIndex is 1, and refreshData dismisses it under the
		// same condition.
		if(pageIndex==1){
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "GetWorkOrderByUID");
		params.addBodyParameter("UID", UID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(final HttpException error, String msg) {
						dialog.demissDialog();
						pullListView.onRefreshComplete();
						Toast.makeText(GDLBActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final    String gdStr = responseInfo.result;
						// Logs the raw reply before parsing, so a malformed body can be inspected
						// when the catch below is taken.
						Log.i("info", "gdstr=" + gdStr);
						Gson gson = new Gson();
						try {
							// A reply that is not a JSON array throws JSONException here. The
							// catch then dismisses the dialog and stops the refresh without
							// touching the list.
							JSONArray jsonArray = new JSONArray(gdStr);
							List<GDInfo> mList = gson.fromJson(jsonArray.toString(),new TypeToken<List<GDInfo>>() {}.getType());
							// An empty reply shows a toast and still calls refreshData, so the
							// adapter is created and the dialog dismissed even with no rows.
							if(mList.size()==0){
								Toast.makeText(GDLBActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
								if(pageIndex!=1){
									pageIndex--;
								}
							}
							refreshData(mList);
							pullListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.demissDialog();
							pullListView.onRefreshComplete();
						}
					}
				});
	}
	
	/**
	 * Appends the parsed records to the shared list, then either builds the adapter around that
	 * list on the first call or notifies the existing one.
	 */
	private void refreshData(List<GDInfo> mList) {
		list.addAll(mList);
		if (mAdapter == null) {
			mAdapter = new GDLBLAdapter(GDLBActivity.this, list);
			pullListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (pageIndex == 1) {
			dialog.demissDialog();
		}
	}

}
