/*
 * Shows the user's prize-log records as a paged pull-to-refresh list of ten rows per request.
 * getData checks connectivity before Download posts the page number and stored UID. Each reply is
 * appended to a list shared with DHJLAdapter. pageIndex is reset to 1 on pull-down and raised on
 * pull-up, and is stepped back after offline, empty or failed results so the same page is asked
 * for again. A progress dialog is shown only for page-1 requests and closed in refreshData, on
 * failure or on a parse error.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.DHJLAdapter;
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

import calmefen.zhijia.bean.DHJLInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CJJLActivity extends Activity {
    private PullToRefreshListView pullListView;
    private ILoadingLayout loadingLayout;
    private SimpleDateFormat sdf;
    private DHJLAdapter mAdapter;
    private List<DHJLInfo> list = new ArrayList<>();
    private int pageIndex = 1;
    private TextView title;
    /**
     * Filled from stored preferences in onCreate; Download reads the stored UID again rather than
     * using this field.
     */
    public static String UID;
    /**
     * Shown only when a page-1 request starts, so loading later pages does not cover the list.
     */
    ProgressDialog dialog;

    /**
     * Rows take no action when tapped.
     */
    private AdapterView.OnItemClickListener lvOnclick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView; the title feature must be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdbm_layout);
        dialog=new ProgressDialog(this);
        pullListView=(PullToRefreshListView)findViewById(R.id.xzListView);
        UID=SharedPreUtils.getInfo(this,"UID");
        initUI();
    }

    public void onClick(View view) {
        finish();
    }
    private void initUI (){
        title= (TextView) findViewById(R.id.title);
        title.setText("抽奖记录");
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        loadingLayout = pullListView.getLoadingLayoutProxy(true,true);
        loadingLayout.setPullLabel("刷新");
        loadingLayout.setReleaseLabel("放开即可刷新");
        loadingLayout.setRefreshingLabel("正在加载...");
        pullListView.setScrollingWhileRefreshingEnabled(false);
        pullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The old rows are cleared before the page-1 request, so its reply
                        // replaces them instead of following them.
                        list.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        pageIndex = 1;
                        getData();
                        loadingLayout.setLastUpdatedLabel("最新更新的时间:"+
                                sdf.format(new Date()));
                    }
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Raised before the request; getData and Download step it back on offline,
                        // empty or failed results.
                        pageIndex++;
                        Log.i("info","上拉刷新-index="+pageIndex);
                        getData();
                        loadingLayout.setLastUpdatedLabel("最新更新的时间:"+
                                sdf.format(new Date()));
                    }
                });

        pullListView.setOnItemClickListener(lvOnclick);
        // Loads page 1 when the screen opens.
        getData();
    }
    private void getData(){
        // When offline no request is sent, so the pull ends here and a pull-up's page step is
        // undone.
        if (CheckConnectNet.isNetworkConnected(this)) {
            Download();
        } else {
            Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
            pullListView.onRefreshComplete();
            if(pageIndex!=1){
                pageIndex--;
            }
        }
    }
    private void Download(){
        // The check uses the page being requested, so pull-down and the first load show the dialog
        // and pull-up does not.
        if(pageIndex==1){
            dialog.showDialog();
        }

        RequestParams params=new RequestParams();
        params.addBodyParameter("function", "GetZJPrizeLog");
        params.addBodyParameter("PageIndex", "" + pageIndex);//页码
        // Ten rows per page, so page n covers rows 10(n-1)+1 to 10n.
        params.addBodyParameter("PageSize", "10");
        params.addBodyParameter("UID", SharedPreUtils.getInfo(this,"UID"));
        HttpUtils utils=new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "http://api.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String info=responseInfo.result;
                Gson gson=new Gson();
                List<DHJLInfo> mList=new ArrayList<>();

                try {
                    // The body must be a JSON array. Otherwise the exception is logged, the dialog
                    // closed and the pull ended, and the list is not updated.
                    JSONArray jsonArray=new JSONArray(info);
                    mList=gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<DHJLInfo>>(){}.getType());
                    // Example: a pull-up from page 2 asks for 3; an empty reply shows the toast,
                    // returns pageIndex to 2, and still passes through refreshData.
                    if(mList.size()==0){
                        Toast.makeText(CJJLActivity.this,"没有数据！",Toast.LENGTH_SHORT).show();
                        if(pageIndex!=1){
                            pageIndex--;
                        }
                    }
                    // Runs before onRefreshComplete so the new rows are in the adapter when the
                    // pull ends; refreshData also closes the page-1 dialog.
                    refreshData(mList);
                    pullListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.demissDialog();
                    pullListView.onRefreshComplete();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // The dialog is closed even when it was not shown for this page, and the page step
                // is undone so the next pull-up repeats it.
                dialog.demissDialog();
                pullListView.onRefreshComplete();
                if(pageIndex!=1){
                    pageIndex--;
                }
                Toast.makeText(CJJLActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Appends to the list shared with the adapter. The adapter is created on the first reply and
     * only notified after that, even when mList is empty.
     */
    private void refreshData(List<DHJLInfo> mList){
        list.addAll(mList);
        if(mAdapter==null){
            mAdapter=new DHJLAdapter(this,list);
            pullListView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
        // Matches the condition under which Download showed the dialog.
        if(pageIndex==1){
            dialog.demissDialog();
        }

    }
}
