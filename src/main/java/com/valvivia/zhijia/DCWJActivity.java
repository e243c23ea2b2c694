/*
 * Shows a paged list of DCWJInfo records fetched by POST from a web service, ten per page.
 * Pull-down reloads from page one and pull-up appends the next page. initUI wires the pull
 * listeners and starts the first load. getData checks connectivity before calling Download, whose
 * callback parses the reply and passes it to refreshData, which appends to the shared list.
 * pageIndex is raised before a pull-up request and lowered again when the network is absent, the
 * request fails or the page comes back empty, so the next pull-up retries the same page.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.DCWJAdapter;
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

import calmefen.zhijia.bean.DCWJInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DCWJActivity extends Activity {
	private PullToRefreshListView pullListView;
	private ILoadingLayout loadingLayout;
	private SimpleDateFormat sdf;
	ProgressDialog dialog;
	private TextView title;
	/**
	 * Static, so it holds the UID read by whichever instance ran onCreate last; item clicks append
	 * it to each page URL.
	 */
	public static String UID;
	/**
	 * The adapter is built on this same list object, so it is only changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private List<DCWJInfo> list = new ArrayList<DCWJInfo>();
    /**
     * 1-based page number sent as PageIndex; Download and refreshData also use the value 1 to
     * decide when to show and dismiss the progress dialog.
     */
    private int pageIndex =1;
    private DCWJAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdbm_layout);
		dialog = new ProgressDialog(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.xzListView);
		UID = SharedPreUtils.getInfo(DCWJActivity.this, "UID");
		initUI();
	}

	public void onClick(View v) {
		finish();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title);
		title.setText("服务评价");
		// BOTH enables the pull-down and the pull-up gesture, which map to the two callbacks of
		// OnRefreshListener2 below.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		// Passing true for both header and footer makes the labels below apply to both loading
		// layouts.
		loadingLayout = pullListView.getLoadingLayoutProxy(true, true);
		loadingLayout.setPullLabel("刷新");
		loadingLayout.setReleaseLabel("放开即可刷新");
		loadingLayout.setRefreshingLabel("正在加载...");
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and notifying before the reload makes the list empty on screen at once,
				// so rows from the old pages never sit next to the new page 1.
				list.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
	        	// Resetting to 1 makes Download show the dialog and makes the next pull-up ask for
	        	// page 2.
	        	pageIndex=1;
				getData();
				// The label is stamped when the request starts, not when its reply arrives.
				loadingLayout.setLastUpdatedLabel("最新更新的时间:"+ sdf.format(new Date()));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request. For example, if page 3 comes back empty, onSuccess
				// lowers it to 2, so the next pull-up asks for page 3 again.
				pageIndex++;
				Log.i("info", "上拉刷新-index=" + pageIndex );
				getData();
				loadingLayout.setLastUpdatedLabel("最新更新的时间:"+ sdf.format(new Date()));
			}
		});
		pullListView.setOnItemClickListener(lvOnclick);
		getData();
	}
	private AdapterView.OnItemClickListener lvOnclick = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(DCWJActivity.this, WebActivity.class);
		// the pull-to-refresh header occupies position 0
		DCWJInfo info = list.get(position-1);           
		// The UID is concatenated straight onto the record's page URL, and the record name becomes
		// the web screen's title extra.
		i.putExtra("url", info.getPageUrl()+UID).putExtra("tStr", info.getDCName());
		startActivity(i);     
    }
};
	private void getData() {
        // When offline, the refresh spinner is stopped and a pending pull-up increment is undone,
        // so pageIndex stays at the last page actually loaded.
        if (CheckConnectNet.isNetworkConnected(DCWJActivity.this)) {
        		Download();
        } else {
            Toast.makeText(DCWJActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            pullListView.onRefreshComplete();
            if(pageIndex!=1){
                pageIndex--;
            }
        }

    }

	private void Download() {
		// The dialog appears only for the first page, and refreshData dismisses it under the same
		// condition.
		if(pageIndex==1){
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "GetDCUserinfoList");
		params.addBodyParameter("PageIndex", "" + pageIndex);
		// The page size is fixed at 10.
		params.addBodyParameter("PageSize", "10");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(final HttpException error, String msg) {
						// Dismissed regardless of page; on later pages no dialog is showing.
						dialog.demissDialog();
						pullListView.onRefreshComplete();
						if(pageIndex!=1){
							pageIndex--;
						}
						Toast.makeText(DCWJActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final    String jsonStr = responseInfo.result;
						
						Gson gson = new Gson();
						try {
							// Parsing as a JSONArray first makes a reply that is not an array
							// throw JSONException into the catch below, before Gson maps the same
							// text to DCWJInfo objects.
							JSONArray jsonArray = new JSONArray(jsonStr);
							List<DCWJInfo> mList = gson.fromJson(jsonArray.toString(),new TypeToken<List<DCWJInfo>>() {}.getType());
							// An empty page still goes through refreshData, so on the first load
							// the adapter is created and the dialog dismissed.
							if(mList.size()==0){
								Toast.makeText(DCWJActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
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
	 * Appends the new page to the shared list. The adapter is created once, on the first call,
	 * with that list; after that it is only notified.
	 */
	private void refreshData(List<DCWJInfo> mList) {
		list.addAll(mList);
		if (mAdapter == null) {
			mAdapter = new DCWJAdapter(DCWJActivity.this, list);
			pullListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (pageIndex == 1) {
			dialog.demissDialog();
		}
	}

}
