/*
 * Shows a paged list of businesses from the web service, with pull-down to reload from page 1 and
 * pull-up to add the next page. initUI sets up the list and starts the first getData. getData
 * checks connectivity and calls Download, whose POST callback parses a JSON array of SJXXInfo and
 * passes it to refreshData. refreshData appends the items to list and creates or notifies the
 * adapter. pageIndex is shared across these steps and is stepped back when a later page fails or
 * comes back empty. Tapping a row opens its page URL, with the stored UID appended, in
 * WebActivity.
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

import com.valvivia.zhijia.adapter.SJXXAdapter;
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

import calmefen.zhijia.bean.SJXXInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//商家信息
public class SJXXActivity extends Activity {
	private PullToRefreshListView pullListView;
	private SJXXAdapter mAdapter;
	private List<SJXXInfo> list = new ArrayList<SJXXInfo>();
	private int pageIndex = 1;
	ProgressDialog dialog;
	private ILoadingLayout loadingLayout;
	private SimpleDateFormat sdf;
	/**
	 * Static, so it holds the value last read by any instance. It is read before initUI, so it is
	 * set before the first load starts.
	 */
	public static String UID;//申请UID
	private TextView title;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xptj_layout);
        dialog = new ProgressDialog(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.xptjListView);
        UID = SharedPreUtils.getInfo(this, "UID");
        initUI();
	}
	
	/**
	 * Closes the screen for whatever view it is called with.
	 */
	public void onClick(View v){
	    this.finish();
	}
	
	private void initUI() {
	    title = (TextView) findViewById(R.id.title);
	    title.setText("商家信息");
        // BOTH turns on pull-down and pull-up, which the listener below handles.
        pullListView.setMode(Mode.BOTH);
        sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        loadingLayout = pullListView.getLoadingLayoutProxy(true,true);
        loadingLayout.setPullLabel("刷新");
        loadingLayout.setReleaseLabel("放开即可刷新");
        loadingLayout.setRefreshingLabel("正在加载...");
        pullListView.setScrollingWhileRefreshingEnabled(false);
        pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the list and notifying the adapter first removes the old rows at once;
                // page 1 then arrives into the same list and adapter.
                list.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                pageIndex = 1;    //下拉重置页码
                getData();
                // The label is stamped when the request starts, because the load finishes
                // asynchronously.
                loadingLayout.setLastUpdatedLabel("最新更新的时间:"+sdf.format(new Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the fetch; a failure or an empty reply steps it back, for
                // example 2 → 3 → empty → 2.
                pageIndex++;
                Log.i("info", "上拉刷新-index="+pageIndex);
                getData();
                loadingLayout.setLastUpdatedLabel("最新更新的时间:"+sdf.format(new Date()));
            }
        });
        pullListView.setOnItemClickListener(lvOnclick);
        getData();
    }
    
    private void getData() {
        // With no connection, the pull-up increment is undone so the same page is requested next
        // time; page 1 is never lowered.
        if (CheckConnectNet.isNetworkConnected(this)) {
            Download();
        } else {
            Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
            pullListView.onRefreshComplete();
            if(pageIndex!=1)
                pageIndex--;
        }
    }
    
    /** 下载 */
    private void Download() {
        // Only the first page shows the blocking dialog, and refreshData dismisses it for page 1.
        if(pageIndex==1){
            dialog.showDialog();
        }
        RequestParams par = new RequestParams();
        par.addBodyParameter("function", "GetBusinessList");
        par.addBodyParameter("PageIndex", pageIndex+"");
        // Nine items per page.
        par.addBodyParameter("PageSize", "9");
    
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,"http://server.example/WebServer/webserver.ashx",par, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Gson gson = new Gson();
                try {
                    // Parsing into a JSONArray first turns a reply that isn't an array into a
                    // JSONException, handled in the catch; Gson then maps the items.
                    JSONArray arr = new JSONArray(result);
                    List<SJXXInfo> lists = gson.fromJson(arr.toString(), new TypeToken<List<SJXXInfo>>() {}.getType());  
                    // An empty page keeps the current rows and undoes the pull-up increment.
                    if(lists.size() == 0){  //数据为空时显示
                        Toast.makeText(SJXXActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
                        if(pageIndex!=1)    //且不是第一页
                        pageIndex--;    //恢复页码,再次加载时不会增加页码
                    }                    

                    refreshData(lists);
                    
                     
                    pullListView.onRefreshComplete();   //数据刷新完成
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    dialog.demissDialog();
                    pullListView.onRefreshComplete();
                }
            }
            public void onFailure(HttpException e, String info) {
                dialog.demissDialog();
                pullListView.onRefreshComplete();
                if(pageIndex!=1)
                    pageIndex--;
                Toast.makeText(SJXXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void refreshData(List<SJXXInfo> lists){
        // Every page is appended, page 1 included, which is why pull-down must clear list before
        // reloading.
        list.addAll(lists);
        // The adapter is created once over list and then reused, so later appends only need a
        // notify.
        if(mAdapter==null){
            mAdapter = new SJXXAdapter(this,  list);
            pullListView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
        
        if(pageIndex==1){
            dialog.demissDialog();
        }
        
    }
    
    private AdapterView.OnItemClickListener lvOnclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(SJXXActivity.this, WebActivity.class);
            // The click position runs one ahead of the index in list, so position 1 opens
            // list.get(0).
            intent.putExtra("url", list.get(position-1).getPageUrl()+UID).putExtra("tStr", "商家信息");
            SJXXActivity.this.startActivity(intent);
        }
    };

}
