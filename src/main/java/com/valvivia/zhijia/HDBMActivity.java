/*
 * Shows a paged list of activity entries fetched by POST from the server and opens the tapped one
 * in HDBMWebActivity. onCreate reads the stored UID and calls initUI, which wires pull-down
 * (restart at page 1) and pull-up (next page) to getData. getData checks connectivity, then either
 * calls Download or undoes the page step. Download's success callback parses the JSON array with
 * Gson and passes it to refreshData, which appends to the shared list and creates or notifies the
 * adapter. pageIndex is advanced before a request and rolled back when the request fails or
 * returns nothing, so the next pull-up asks for the same page again.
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
import android.widget.Toast;

import com.valvivia.zhijia.adapter.HDBMAdapter;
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

import calmefen.zhijia.bean.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 活动报名
 * 
 */
public class HDBMActivity extends Activity{
	private PullToRefreshListView pullListView;
	
	/**
	 * Backing list for the adapter. Pages are appended in the order they arrive, and the list is
	 * cleared only on pull-down, so a row's position follows the concatenated pages.
	 */
	private List<NewsInfo> list = new ArrayList<NewsInfo>();
	private HDBMAdapter mAdapter;
	/**
	 * Page number sent as PageIndex, starting at 1. Every decrement is guarded, so it never drops
	 * below 1.
	 */
	private int pageIndex = 1;
	private SimpleDateFormat sdf;
	private ILoadingLayout loadingLayout;
	/**
	 * Static so the item listener can append it to each page URL; it is filled from SharedPreUtils
	 * in onCreate.
	 */
	public static String UID;
	ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdbm_layout);
		
		dialog = new ProgressDialog(this);
		pullListView = (PullToRefreshListView)findViewById(R.id.xzListView);
		
		UID = SharedPreUtils.getInfo(HDBMActivity.this, "UID");
		
		initUI();
	}
	/**
	 * Closes the screen. The public method with a single View parameter is the shape a layout
	 * onClick attribute binds to.
	 */
	public void onClick(View v){
		this.finish();
	}
	
	private void initUI(){
		pullListView.setMode(PullToRefreshBase.Mode.BOTH); 
		sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		
		// Passing true for both the header and the footer makes these labels apply to pull-down
		// and pull-up alike.
		loadingLayout = pullListView.getLoadingLayoutProxy(true,true);
		loadingLayout.setPullLabel("刷新");
		loadingLayout.setReleaseLabel("放开即可刷新");
		loadingLayout.setRefreshingLabel("正在加载...");
		
		pullListView.setScrollingWhileRefreshingEnabled(false);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the list and notifying first makes it show empty while page 1 loads;
				// refreshData then appends page 1 to the empty list.
				list.clear();
				if (mAdapter != null) mAdapter.notifyDataSetChanged();
				pageIndex = 1;
				getData();
				// The label records when the pull started, not when the data arrived, because
				// getData returns before the response does.
				loadingLayout.setLastUpdatedLabel("最新更新的时间:" + sdf.format(new Date()));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before requesting. getData or the callbacks undo this if
				// the page cannot load; for example, a failed page 3 returns pageIndex to 2.
				pageIndex+=1;
				Log.i("info", "上拉刷新-index=" + pageIndex);
				getData();
				loadingLayout.setLastUpdatedLabel("最新更新的时间:" + sdf.format(new Date()));
			}
		});
		pullListView.setOnItemClickListener(lvOnclick);
		getData();
	}
	
	private AdapterView.OnItemClickListener lvOnclick = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(HDBMActivity.this,HDBMWebActivity.class);
			// The position is reduced by one because PullToRefreshListView puts a header view at
			// position 0, so list item 0 sits at position 1.
			NewsInfo info = list.get(position-1);
			// The UID is appended to the item's page URL, and the id extra is sent later when the
			// user registers.
			intent.putExtra("url", info.getPageUrl()+UID).putExtra("tStr", info.getTitle()).putExtra("id", info.getAID());
			startActivity(intent);
		}
	};
	
	private void getData(){
		if(CheckConnectNet.isNetworkConnected(this))
			Download();
		else {
			Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
			pullListView.onRefreshComplete();
			// Undoes the pull-up increment so the same page is requested next time. Page 1 is
			// never decremented.
			if(pageIndex > 1) pageIndex-=1;
		}
	}
	
	private void Download() {
		// Only the first page shows the blocking dialog; for page 1, refreshData or the error
		// paths dismiss it.
		if(pageIndex == 1){
			dialog.showDialog();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "GetActivityList");
		params.addBodyParameter("PageIndex", pageIndex+"");
		params.addBodyParameter("PageSize", "10");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.demissDialog();
				pullListView.onRefreshComplete();
				if(pageIndex > 1) pageIndex-=1;
				Toast.makeText(HDBMActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String jsonStr = responseInfo.result;
				Gson gson = new Gson();
				JSONArray array;
				try {
					// Parsing into a JSONArray first means a reply that is not an array throws
					// JSONException and is handled below instead of reaching Gson.
					array = new JSONArray(jsonStr);
					List<NewsInfo> mList = gson.fromJson(array.toString(), new TypeToken<List<NewsInfo>>() {}.getType());
					// An empty pull-up page rolls pageIndex back; for example, an empty page 4
					// returns it to 3. On page 1 nothing changes and the list stays empty.
					if (mList.size() == 0) {
						Toast.makeText(HDBMActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
						if(pageIndex == 1){
						}else{
							pageIndex-=1;
						}
					} 
					// refreshData still runs for an empty result, so the page-1 dialog is
					// dismissed and the adapter is created.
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
	 * Appends one page to list. The adapter is created on the first call and holds this same list,
	 * so later pages only need notifyDataSetChanged.
	 */
	private void refreshData(List<NewsInfo> mList) {
		list.addAll(mList);
		if(mAdapter == null){
			mAdapter = new HDBMAdapter(HDBMActivity.this, list);
			pullListView.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		if(pageIndex == 1){
			dialog.demissDialog();
		}
	}
}
