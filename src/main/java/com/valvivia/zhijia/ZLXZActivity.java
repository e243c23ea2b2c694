/*
 * Shows a paged, searchable list fetched by POST from a web service, with pull-down to reload and
 * pull-up to load more. Handlers reset or advance the shared pageIndex and txt and then call
 * lyDownload. Its callback passes the parsed rows to refreshData, which appends them to list and
 * updates the adapter. A SearchView drives searching through its submit and close events, and each
 * request carries only the page and search text. A receiver registered in onCreate and
 * unregistered in onDestroy reports finished downloads.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.ZLXZAdapter;
import com.valvivia.zhijia.utils.Constants;
import com.valvivia.zhijia.utils.ProgressDialog;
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
import com.lidroid.xutils.http.client.HttpRequest;

import calmefen.zhijia.bean.ZLXZinfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * 资料下载
 */
public class ZLXZActivity extends Activity {
    private RelativeLayout re_bk;
    private TextView title;
    private TextView yxz;

    /**
     * One-based page number. It is reset to 1 on reload, search or close, incremented by pull-up,
     * and decremented again when a later page fails or comes back empty.
     */
    private int pageIndex = 1;//当前页码
    /**
     * Fixed value passed both to YXZActivity and to the adapter.
     */
    private String type = "1";


    private PullToRefreshListView pullListView;

    private ZLXZAdapter mAdapter;

    private SearchView searchView;
    private String name;
    /**
     * Reused by pull-to-refresh. It is set on submit and cleared on close, when the query is
     * emptied, or on an empty response.
     */
    private String txt = "";//全局变量接收搜索内容

    ProgressDialog dialog;

    private List<ZLXZinfo> list = new ArrayList<ZLXZinfo>();
    private ILoadingLayout loadingLayout;

    private SimpleDateFormat sdf; //最后更新的日期时间

    SuccessReceiver successReceiver;
    /**
     * Static download folder under Constants.FILEDOWNLOAD, given to ZLXZAdapter.
     */
    public static String filePath = Constants.FILEDOWNLOAD + File.separator + "业务查询";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.download_layout);
        dialog = new ProgressDialog(this);
        name = getIntent().getStringExtra("name");
        // initView must run before the listeners below because it looks up pullListView and
        // searchView.
        initView();
        pullListView.setMode(Mode.BOTH);
        sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        loadingLayout = pullListView.getLoadingLayoutProxy(true, true);
        loadingLayout.setPullLabel("刷新");
        loadingLayout.setReleaseLabel("放开即可刷新");
        loadingLayout.setRefreshingLabel("正在加载...");
        pullListView.setScrollingWhileRefreshingEnabled(false);//加载数据时，禁止滑动
        pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // refreshData only appends, so the old rows are cleared before page 1 is fetched
                // again.
                list.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                lyDownload(txt);
                loadingLayout.setLastUpdatedLabel("最新更新的时间:" + sdf.format(new Date()));
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Example: on page 2, a pull-up requests 3; if page 3 is empty or fails, pageIndex
                // goes back to 2.
                pageIndex++;
                lyDownload(txt);
                loadingLayout.setLastUpdatedLabel("最新更新的时间:" + sdf.format(new Date()));

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A new search starts from an empty list at page 1 so results of the previous
                // filter are not mixed in.
                list.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                lyDownload(query);
                // Saved after the call, which works because the query is passed directly; later
                // pulls reuse it.
                txt = query;
                // Returning false lets the SearchView apply its default submit behaviour.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Emptying the box only forgets the filter for later pulls; the list is not
                // reloaded until a pull or close.
                if(newText.equals("")){
                    txt = "";
                }

                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener(){
            @Override
            public boolean onClose() {
                // Closing clears the filter and reloads page 1 unfiltered.
                txt = "";
                pageIndex = 1;
                list.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                lyDownload(txt);
                // Returning false keeps the SearchView's default close handling.
                return false;
            }
        });


        lyDownload(txt);
        successReceiver = new SuccessReceiver();
        IntentFilter filter = new IntentFilter("success");
        registerReceiver(successReceiver, filter);

    }

    private void initView() {
        re_bk = (RelativeLayout) findViewById(R.id.re_bk);
        title = (TextView) findViewById(R.id.title);
        yxz = (TextView) findViewById(R.id.yxz);
        pullListView = (PullToRefreshListView) findViewById(R.id.xzListView);
        searchView = (SearchView) findViewById(R.id.searchView);

        title.setText(name);
        re_bk.setOnClickListener(mOnClickListener);
        yxz.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_bk:
                    finish();
                    break;
                case R.id.yxz:
                    Intent intent = new Intent(ZLXZActivity.this, YXZActivity.class).putExtra("type", type);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void lyDownload(String keyValue) {
        // Blocking dialog only for page 1; it is dismissed in refreshData or in the error paths.
        if (pageIndex == 1) {
            dialog.showDialog();
        }
        RequestParams params = new RequestParams();

        // Only the function name, page, page size of 9 and search text are sent.
        params.addBodyParameter("function", "GetInformationList");
        params.addBodyParameter("PageIndex", "" + pageIndex);
        params.addBodyParameter("PageSize", "9");
        params.addBodyParameter("WhereTxt", keyValue);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://api.example/WebServer/webserver.ashx",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String str = responseInfo.result;
                        Log.i("info", "str=" + str);
                        // An empty body clears the filter and then fails JSON parsing, landing in
                        // the catch branch.
                        if (str.equals("")) {
                            txt = "";
                        }
                        Gson gson = new Gson();
                        try {
                            JSONArray jsonArray = new JSONArray(str);

                            List<ZLXZinfo> mList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ZLXZinfo>>() {
                            }.getType());

                            Log.i("info", "加载数据--" + mList);
                            // An empty page still reaches refreshData, so a page-1 dialog gets
                            // dismissed.
                            if (mList.size() == 0) {//说明没数据了
                                Toast.makeText(ZLXZActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
                                if (pageIndex != 1) {
                                    pageIndex--;
                                }
                            }

                            refreshData(mList);

                            // Ends the pull animation; this is needed because scrolling is
                            // disabled while refreshing.
                            pullListView.onRefreshComplete();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.demissDialog();
                            pullListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.demissDialog();
                        pullListView.onRefreshComplete();
                        if (pageIndex != 1) {
                            pageIndex--;
                        }
                        Toast.makeText(ZLXZActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Appends to the list the adapter wraps, so once the adapter is lazily created on the first
     * response, a notify is enough.
     */
    private void refreshData(List<ZLXZinfo> mList) {
        list.addAll(mList);
        if (mAdapter == null) {
            mAdapter = new ZLXZAdapter(this, list, filePath, type);
            pullListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (pageIndex == 1) {
            dialog.demissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(successReceiver);
        super.onDestroy();
    }

    /**
     * Shows a toast naming the downloaded file when a "success" broadcast arrives.
     */
    private class SuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(ZLXZActivity.this, intent.getStringExtra("name") + "文件下载成功！", Toast.LENGTH_SHORT).show();
        }
    }
}
