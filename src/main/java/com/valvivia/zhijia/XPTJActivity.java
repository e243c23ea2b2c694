/*
 * Shows a paged list of recommended goods with pull-to-refresh at both ends. Pulling down clears
 * the list and reloads page 1, and pulling up asks for the next page. getData checks connectivity,
 * Download posts the page request, and refreshData appends the parsed NewsInfo items to the list
 * the adapter shows. pageIndex is shared across these calls and is rolled back whenever a later
 * page fails or comes back empty, so the next pull-up requests the same page again. Tapping an
 * item opens its page in WebActivity.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.XPTJAdapter;
import com.valvivia.zhijia.utils.CheckConnectNet;
import com.valvivia.zhijia.utils.ProgressDialog;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import calmefen.zhijia.bean.NewsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class XPTJActivity extends Activity {
	private PullToRefreshListView pullListView;
	private List<NewsInfo> list = new ArrayList<NewsInfo>();
	private XPTJAdapter mAdapter;
	/**
	 * 1-based number of the last page requested; page 1 also decides whether the blocking progress
	 * dialog is shown and dismissed.
	 */
	private int pageIndex = 1;
	private SimpleDateFormat sdf;// 用于显示刷新时间的格式
	ProgressDialog dialog;
	/**
	 * User id read from preferences under "UID" in onCreate and appended to each item's page URL.
	 */
	public static String UID;

	private ILoadingLayout loadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.xptj_layout);

		pullListView = (PullToRefreshListView) findViewById(R.id.xptjListView);

		UID = SharedPreUtils.getInfo(this, "UID");

		dialog = new ProgressDialog(this);

		initUI();

	}

	public void onClick(View v) {

		finish();
	}

	private void initUI() {
		// 初始化模式和加载的方式
		pullListView.setMode(Mode.BOTH);

		// 可用于设置下拉刷新最后更新的时间提示，这里是设置时间格式
		sdf = new SimpleDateFormat("MM-dd HH:mm:ss");

		// 设置拉动时的提示
		loadingLayout = pullListView.getLoadingLayoutProxy(true, true);
		loadingLayout.setPullLabel("刷新");
		loadingLayout.setReleaseLabel("放开即可刷新");
		loadingLayout.setRefreshingLabel("正在加载...");

		// 设置正在刷新时不可滚动
		pullListView.setScrollingWhileRefreshingEnabled(false);
		// 添加监听事件，这里的监听事件是指手指拉动时的监听事件
		pullListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The old items are dropped before the request so page 1 is not appended
						// after them.
						list.clear();
						if (mAdapter != null) mAdapter.notifyDataSetChanged();
						pageIndex = 1;
						getData();
						// 正在刷新时，刷新的时间
						loadingLayout.setLastUpdatedLabel("最新更新的时间:"
								+ sdf.format(new Date()));

					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request; getData or the callbacks step it back if
						// the page cannot be added.
						pageIndex += 1;
						Log.i("info", "上拉刷新-index=" + pageIndex);
						getData();
						// 正在加载时，加载的时间
						loadingLayout.setLastUpdatedLabel("最新更新的时间:"
								+ sdf.format(new Date()));

					}
				});

		// listView点击事件
		pullListView.setOnItemClickListener(lvOnclick);

		getData();
	}

	// listView点击事件
	private OnItemClickListener lvOnclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(XPTJActivity.this,
					WebActivity.class);
			// The click position is one ahead of the list index, so position 1 opens list.get(0);
			// the item's page URL gets the user id appended.
			intent.putExtra(
					"url",
					list.get(position - 1).getPageUrl()
							+ UID).putExtra("tStr", "新品推荐");
			startActivity(intent);
		}
	};

	// 处理数据获取
	private void getData() {
		if (CheckConnectNet.isNetworkConnected(this)) {
			Download();

		} else {
			Toast.makeText(XPTJActivity.this, "网络请求失败",
					Toast.LENGTH_SHORT).show();
			pullListView.onRefreshComplete();
			// Page 1 is never decremented, so pageIndex stays at least 1.
			if (pageIndex != 1) {
				pageIndex -= 1;
			}
		}
	}

	// 下载数据总方法
	private void Download() {
		// Only a first-page load shows the dialog; later pages rely on the pull-up indicator.
		if (pageIndex == 1)
			dialog.showDialog();

		RequestParams params = new RequestParams();
		params.addBodyParameter("function", "GetGoodsList");
		params.addBodyParameter("PageIndex", "" + pageIndex);
		params.addBodyParameter("PageSize", "9");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gson = new Gson();

						try {
							JSONArray jsonArray = new JSONArray(str);
							List<NewsInfo> mList = gson.fromJson(jsonArray.toString(),
									new TypeToken<List<NewsInfo>>() {
									}.getType());
							// An empty page is rolled back, e.g. pageIndex 4 returning [] goes
							// back to 3, so the next pull-up requests page 4 again; the empty list
							// still passes through refreshData so a page-1 dialog is dismissed.
							if (mList.size() == 0) {
								Toast.makeText(XPTJActivity.this, "没有数据！",
										Toast.LENGTH_SHORT).show();
								if (pageIndex != 1) {
									pageIndex -= 1;
								}
							}
							refreshData(mList);
							pullListView.onRefreshComplete();
						} catch (JSONException e) {

							e.printStackTrace();
							// A reply that is not a JSON array adds nothing and keeps pageIndex
							// unchanged, unlike the failure path.
							dialog.demissDialog();
							pullListView.onRefreshComplete();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.demissDialog();
						pullListView.onRefreshComplete();
						if (pageIndex != 1) {
							pageIndex -= 1;
						}
						Toast.makeText(XPTJActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 根据数据刷新UI的方法
	private void refreshData(List<NewsInfo> mList) {
		// Items are always appended; only onPullDownToRefresh clears the list before page 1 is
		// fetched.
		list.addAll(mList);
		// The adapter is created once over list and afterwards only notified, since it reads the
		// same list.
		if (mAdapter == null) {
			mAdapter = new XPTJAdapter(XPTJActivity.this, list);
			pullListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (pageIndex == 1)
			dialog.demissDialog();
	}

}
