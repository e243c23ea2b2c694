/*
 * Shows a paged news list fetched from the web service, with pull-down to reload from the first
 * page and pull-up to add the next page. initUI wires up the list and starts the first getData.
 * getData checks connectivity and calls Download, whose POST callback parses a JSON array of
 * NewsInfo and hands it to refreshData. On page 1 the reply is split into top items (newsPager,
 * one placeholder ImageView each in pager_Views) and ordinary rows (list); later pages are
 * appended to list. pageIndex is shared by all these steps and is stepped back whenever a later
 * page fails or comes back empty, so a retry asks for the same page again.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.NewsLvAdpter;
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

public class NewsActivity extends Activity {
    private Context context = this;

    /**
     * Filled only from page 1 replies, with items whose isTop is "1"; cleared on pull-down.
     */
    private List<NewsInfo> newsPager = new ArrayList<NewsInfo>();// 轮换图片序列

    /**
     * Ordinary rows handed to the adapter; item clicks index into it, and refreshData appends
     * later pages to it.
     */
    private List<NewsInfo> list = new ArrayList<NewsInfo>();

    /**
     * Page that Download asks for next. It starts at 1, is reset to 1 on pull-down, is raised by
     * pull-up and is lowered again on failure or an empty reply. Those rollbacks skip page 1, so
     * it never drops below 1.
     */
    private int pageIndex = 1;// 页码

    private List<View> pager_Views = new ArrayList<View>();
    
    private PullToRefreshListView pullListView;
    
    private boolean reflashFlag = false;
    
    private NewsLvAdpter newsLvAdpter;
    
    ProgressDialog dialog;
    
    private ILoadingLayout loadingLayout;
    
    private SimpleDateFormat sdf;
    /**
     * Set by pull-down so that refreshData attaches a fresh adapter when page 1 arrives;
     * refreshData clears it again.
     */
    private boolean isRefresh = false;
    /**
     * Appended to each item's page URL when the item is opened. Being static, it holds the last
     * value read by any instance.
     */
    public static String UID;//申请UID
    
    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_activity);
        dialog = new ProgressDialog(this);
        initUI();
        // Read after initUI has already started the first load; only item clicks use it.
        UID = SharedPreUtils.getInfo(this, "UID");
    }

    /**
     * Replaces any earlier views with one placeholder ImageView per top item, each showing the
     * default drawable; for example, 3 top items on page 1 give 3 views.
     */
    private void doInitPagerViewData() {
        pager_Views.clear();
        for (int i = 0; i < newsPager.size(); i++) {
            ImageView imgv = new ImageView(this);
            imgv.setScaleType(ScaleType.FIT_XY);
            imgv.setImageResource(R.drawable.main_top_defailut);
            pager_Views.add(imgv);
        }
    }
    
    private void initUI() {
        // 返回主页
        findViewById(R.id.re_bk).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.animation_enterfromleft, R.anim.animation_fadefromright);
            }
        });
        pullListView = (PullToRefreshListView) findViewById(R.id.lv_newReflash);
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
			    // Both lists are cleared and the current adapter notified before fetching, so the
			    // old rows disappear at once.
			    isRefresh = true;
		                newsPager.clear();
                        list.clear();
                        if (newsLvAdpter != null) newsLvAdpter.notifyDataSetChanged();
		                pageIndex = 1;    //下拉重置页码
		                getData();
		                // The label is stamped when the request starts, not when it returns,
		                // because Download only queues an asynchronous request.
		                loadingLayout.setLastUpdatedLabel("最新更新的时间:"+sdf.format(new Date()));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before fetching. getData or Download steps it back if the load fails or
				// the page is empty, for example 2 → 3 → failure → 2, so the next pull-up asks for
				// 3 again.
				pageIndex++;
				Log.i("info", "上拉刷新-index="+pageIndex);
		                getData();
		                loadingLayout.setLastUpdatedLabel("最新更新的时间:"+sdf.format(new Date()));
			}
		});
		pullListView.setOnItemClickListener(lvOnclick);
		
        getData();
    }
    
    private AdapterView.OnItemClickListener lvOnclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent = new Intent(context, WebActivity.class);
            // The click position runs one ahead of the index in list, so position 1 opens
            // list.get(0); the UID is appended to that item's page URL.
            intent.putExtra("url", list.get(position-1).getPageUrl()+UID).putExtra("tStr", "最新资讯");
            context.startActivity(intent);
        }
    };
    
    private void getData() {
        // With no connection nothing is sent: the refresh indicator is stopped and any pull-up
        // increment is undone.
        if (CheckConnectNet.isNetworkConnected(context)) {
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
        // The blocking progress dialog appears only for the first page; later pages rely on the
        // pull-up indicator.
        if(pageIndex==1){
            dialog.showDialog();
        }
        RequestParams par = new RequestParams();
        par.addBodyParameter("function", "GetNewsList");
        par.addBodyParameter("PageIndex", pageIndex+"");
        // Nine items per page.
        par.addBodyParameter("PageSize", "9");
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST,"http://server.example/WebServer/webserver.ashx",par, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                Gson gson = new Gson();
                try {
                    JSONArray arr = new JSONArray(result);
                    // Parsing into a JSONArray first turns a reply that isn't an array into a
                    // JSONException, handled below; Gson then maps the items to NewsInfo.
                    List<NewsInfo> lists = gson.fromJson(arr.toString(), new TypeToken<List<NewsInfo>>() {}.getType());  
                    // Page 1 is sorted here, top items to newsPager and the rest to list, so
                    // refreshData must not append page 1 a second time.
                    if(pageIndex ==1){
                        for (NewsInfo newsInfo : lists) {
                            if(newsInfo.getIsTop().equals("1")){
                                newsPager.add(newsInfo);
                            }else{
                                list.add(newsInfo) ;
                            }                           
                        }
                        doInitPagerViewData();  //第一次加载页数，初始化轮换
                    }                    
                    
                    // An empty page keeps the rows already shown and undoes the pull-up increment.
                    if(lists.size() == 0){  //数据为空时显示
                        Toast.makeText(NewsActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(NewsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void refreshData(List<NewsInfo> lists){
        
        // Download has already placed the page 1 items, so only later pages are appended here.
        if(pageIndex!=1){
            list.addAll(lists);
        }
        // After a pull-down, a new adapter is built over the refilled lists and placeholder views;
        // the branch below then only notifies it.
        if(isRefresh){
            newsLvAdpter = new NewsLvAdpter(this, pager_Views, list,
                    newsPager);
            pullListView.setAdapter(newsLvAdpter);
            isRefresh = false;
        }
        
        if(newsLvAdpter==null){
            newsLvAdpter = new NewsLvAdpter(this, pager_Views, list,
                    newsPager);
            pullListView.setAdapter(newsLvAdpter);
        }else{
            newsLvAdpter.notifyDataSetChanged();
        }
        
        // The dialog is shown only for page 1, so it is dismissed only then.
        if(pageIndex==1){
            dialog.demissDialog();
        }
    }

}
