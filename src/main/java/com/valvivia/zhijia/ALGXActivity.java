/*
 * Shows a paged list of case entries that can be filtered by a two-level category picker and a
 * search box, and opens a tapped entry in ALGXWebActivity. spinnerInfoDownload fetches every
 * category once, and select() fills the first spinner with the top-level ones. Picking a top-level
 * entry rebuilds the second spinner from its children. Choosing in the second spinner, pulling
 * down, searching or clearing the search sets pageIndex, ctid and name, empties list and calls
 * lyDownload. Each successful lyDownload appends its page to list through refreshData, and the
 * same list object backs the adapter.
 */
package com.valvivia.zhijia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivia.zhijia.adapter.ALGXAdapter;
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

import calmefen.zhijia.bean.ALGXInfo;
import calmefen.zhijia.bean.SpinnerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 案例锦囊
 * list列表
 * 下拉刷新，上拉加载
 * 筛选功能
 */
public class ALGXActivity extends Activity {
    /**
     * Pages are 1-based. Pull-down and every new filter reset this to 1, and pull-up adds 1 before
     * the request. An empty page or a failed request steps it back so the next pull-up asks for the
     * same page again.
     */
    private int pageIndex = 1;       //数据初始页
    /**
     * flSpinner lists top-level categories and lySpinner lists the children of the chosen one;
     * index 0 of each is a placeholder label.
     */
    private Spinner flSpinner, lySpinner;
    private RelativeLayout re_bk;
    /**
     * Sent as CTID. The value 0 is used when the placeholder is chosen in the second spinner, and
     * also after an empty response body.
     */
    private int ctid = 0;           //分类类别id
    /**
     * Sent as WhereTxt. It is set only by a search action, or emptied by clearing the text or by
     * the clear button.
     */
    private String name = "";           //搜索内容
    private EditText searchEdit;
    private ImageButton clear;
    private PullToRefreshListView pullListView;
    private ILoadingLayout loadingLayout;    //列表刷新控件
    private SimpleDateFormat sdf;
    private ALGXAdapter mAdapter;
    /**
     * This same list instance is handed to ALGXAdapter, so it is cleared and appended in place
     * rather than replaced.
     */
    private List<ALGXInfo> list = new ArrayList<>(); //案例锦囊 ListInfo
    /**
     * Set after an editor action and reset by any text change, so repeated actions on unchanged
     * text send at most one search.
     */
    private Boolean isSearch = false;              //搜索锁
    /**
     * Holds every category from the server; a category counts as top level when its PID is 0,
     * otherwise PID is its parent's CTID.
     */
    private List<SpinnerInfo> spinnerList = new ArrayList<>();   //Spinner内容
    /**
     * The string lists feed the spinners and start with a placeholder. firstList and secondList
     * hold the matching objects without it, so spinner position p maps to index p - 1.
     */
    private List<String> firstSpinner = new LinkedList<>();  //一级Spinner适配数据
    private List<String> secondSpinner = new LinkedList<>();//二级Spinner适配数据
    private List<SpinnerInfo> firstList = new ArrayList<>(); //一级显示数据
    private List<SpinnerInfo> secondList = new ArrayList<>();//二级显示数据

    private ArrayAdapter<String> fl_adapter, ly_adapter;  //适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.algx_layout);
        initView();
    }

    private void initView() {
        flSpinner = (Spinner) findViewById(R.id.flSpinner);
        lySpinner = (Spinner) findViewById(R.id.lySpinner);
        re_bk = (RelativeLayout) findViewById(R.id.re_bk);
        searchEdit = (EditText) findViewById(R.id.query);
        clear = (ImageButton) findViewById(R.id.search_clear);

        pullListView = (PullToRefreshListView) findViewById(R.id.xzListView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        // HH is the 24-hour clock, so 13:05 and 01:05 read apart.
        sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        loadingLayout = pullListView.getLoadingLayoutProxy(true, true);
        loadingLayout.setPullLabel("刷新");          //下拉刷新
        loadingLayout.setReleaseLabel("放开即可刷新"); //释放刷新
        loadingLayout.setRefreshingLabel("正在加载...");//正在加载

        pullListView.setScrollingWhileRefreshingEnabled(false);   //刷新时禁止滚动
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first means the reply to the page-1 request replaces the list instead
                // of being appended after old rows.
                list.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                pageIndex = 1;
                lyDownload(ctid,name);             //下拉刷新
                loadingLayout.setLastUpdatedLabel("最新更新的时间:" + sdf.format(new Date()));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; lyDownload's empty and failure
                // paths step it back.
                pageIndex++;
                lyDownload(ctid,name);              //上拉刷新
                loadingLayout.setLastUpdatedLabel("最新更新的时间:" + sdf.format(new Date()));

            }
        });

       //点击跳转ALGXWebActivity
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one against list, so position - 1 picks the entry; the
                // stored UID is appended to its page URL before opening it.
                startActivity(new Intent(ALGXActivity.this, ALGXWebActivity.class).putExtra("url",
                        list.get(position - 1).getPageUrl() + SharedPreUtils.getInfo(ALGXActivity.this, "UID"))
                        .putExtra("tStr", list.get(position - 1).getTitle()));
            }
        });

        //Spinner操作
        flSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "目录" placeholder, which only empties the second spinner.
                if (position != 0) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(getResources().getColor(R.color.green));

                    // Example: with firstSpinner ["目录", A, B], choosing B (position 2) reads
                    // firstList.get(1), then collects every category whose PID equals B's CTID.
                    SpinnerInfo info = firstList.get(position - 1);
                    secondList.clear();
                    secondSpinner.clear();
                    for (int i = 0; i < spinnerList.size(); i++) {
                        SpinnerInfo child = spinnerList.get(i);
                        if (info.getCTID() == child.getPID()) {
                            secondSpinner.add(child.getCName());
                            secondList.add(child);
                        }
                    }
                    setSecondSpinner();
                } else {
                    secondList.clear();
                    secondSpinner.clear();
                    setSecondSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

            // Called after secondSpinner and secondList are refilled, so the placeholder is added
            // last at index 0 to keep positions aligned with secondList.
            private void setSecondSpinner() {
                secondSpinner.add(0, "分类");
                // A new adapter is built on each call and lySpinner's selection falls back to its
                // first row.
                ly_adapter = new ArrayAdapter<>(ALGXActivity.this, R.layout.spinner_item, secondSpinner);
                lySpinner.setAdapter(ly_adapter);
                ly_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                lySpinner.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        });

        //二级Spinner操作
        lySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any choice here restarts paging at page 1 and clears the rows before the reload.
                if (position != 0) {
                    pageIndex = 1;
                    TextView tv = (TextView) view;
                    tv.setTextColor(getResources().getColor(R.color.green));
                    // position - 1 skips the "分类" placeholder; the chosen child's CTID becomes the
                    // filter.
                    ctid = secondList.get(position - 1).getCTID();
                    list.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    lyDownload(ctid,name);
                } else {
                    // The placeholder removes the category filter and reloads with CTID 0, keeping
                    // the current search text.
                    pageIndex = 1;
                    ctid = 0;
                    list.clear();
                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    lyDownload(ctid,name);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //搜索功能
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the text clears name and hides the clear button, but does not reload;
                // only the clear button or a new search does.
                if (TextUtils.isEmpty(s)){
                    name = "";
                    clear.setVisibility(View.INVISIBLE);
                } else{
                    clear.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit unlocks the next editor action.
                isSearch = false;
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // name is read from the box only here, trimmed, so typing alone does not change
                // the request.
                if (!isSearch) {
                    name = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        pageIndex = 1;
                        list.clear();
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        lyDownload(ctid,name);
                    } else {
                        Toast.makeText(ALGXActivity.this, "内容不能为空！", Toast.LENGTH_SHORT).show();
                    }
                    // The lock is set even when the text was empty and the toast was shown.
                    isSearch = true;
                }
                // Returning false leaves the event to the default handling as well.
                return false;
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the TextWatcher, which clears name and hides this
                // button before the reload.
                searchEdit.setText("");
                name = "";
                pageIndex = 1;
                list.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                lyDownload(ctid,name);
            }

        });

        re_bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initView never calls lyDownload itself; list requests come from the spinner listeners
        // and the refresh, search and clear actions.
        spinnerInfoDownload();
    }

    // 下载SpinnerInfo
    private void spinnerInfoDownload() {

        // firstList and secondList are emptied before the request, while firstSpinner keeps its
        // entries; select() adds the placeholder only when firstSpinner is empty.
        firstList.clear();
        secondList.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("function", "GetCaseTypeList");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, "http://api.example/WebServer/webserver.ashx", params, new
                RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String jsonStr = responseInfo.result;

                        Gson gson = new Gson();
                        try {
                            JSONArray array = new JSONArray(jsonStr);
                            // Replaces spinnerList with the parsed categories, which both spinner
                            // listeners read later.
                            spinnerList = gson.fromJson(array.toString(),
                                    new TypeToken<List<SpinnerInfo>>() {
                                    }.getType());
                            select();
                        } catch (JSONException e) {
                            // A body that is not a JSON array leaves the spinners unfilled.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(ALGXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 分类操作
    private void select() {
        // The placeholder is added only on the first fill, so firstSpinner keeps a single leading
        // "目录".
        if (firstSpinner.size() == 0) {
            firstSpinner.add(0, "目录");
        }
        for (int i = 0; i < spinnerList.size(); i++) {
            SpinnerInfo spinnerInfo = spinnerList.get(i);
            if (spinnerInfo.getPID() == 0) {
                firstSpinner.add(spinnerInfo.getCName());
                firstList.add(spinnerInfo);
            }
        }
        // secondSpinner's initial placeholder is added here; lySpinner gets its adapter only in
        // setSecondSpinner.
        secondSpinner.add(0, "分类");
        fl_adapter = new ArrayAdapter<>(ALGXActivity.this, R.layout.spinner_item, firstSpinner);
        fl_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        flSpinner.setAdapter(fl_adapter);
        flSpinner.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    //联网请求案例锦囊列表
    private void lyDownload(int id,String name) {

        // Reads the field pageIndex directly, so callers set or step it before calling; the name
        // parameter shadows the field of the same name.
        RequestParams params = new RequestParams();
        params.addBodyParameter("function", "GetCaseList");
        params.addBodyParameter("PageIndex", "" + pageIndex);
        // Nine rows per page, so page n covers rows 9(n-1)+1 to 9n.
        params.addBodyParameter("PageSize", "9");
        params.addBodyParameter("CTID", "" + id);
        params.addBodyParameter("WhereTxt", name);

        HttpUtils utils = new HttpUtils();

        utils.send(HttpRequest.HttpMethod.POST, "http://api.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonInfo = responseInfo.result;
                // An empty body resets the category filter for later pulls; parsing then
                // continues.
                if (jsonInfo.equals("")) {
                    ctid = 0;            //空数据时重置分类id
                }
                Gson gson = new Gson();
                List<ALGXInfo> mList = new ArrayList<>();
                try {
                    mList = gson.fromJson(jsonInfo,
                            new TypeToken<List<ALGXInfo>>() {
                            }.getType());

                    Log.i("info", "加载数据--" + mList);
                    // Example: a pull-up from page 3 asks for 4; an empty reply shows the toast
                    // and returns pageIndex to 3. At page 1 it stays 1.
                    if (mList.size() == 0) {
                        Toast.makeText(ALGXActivity.this, "没有数据！", Toast.LENGTH_SHORT).show();
                        if (pageIndex != 1) {
                            pageIndex--;        //没有更多数据时回退页码
                        }
                    }
                    // An empty page still goes through refreshData, which creates the adapter on
                    // the first call.
                    refreshData(mList);
                    pullListView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    pullListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh animation is ended on every path, so the list can be pulled again.
                pullListView.onRefreshComplete();
                if (pageIndex != 1) {
                    pageIndex--;
                }
                Toast.makeText(ALGXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });


    }


    //刷新数据
    private void refreshData(List<ALGXInfo> mList) {
        // Appends rather than replaces; callers that start over clear list first. The adapter is
        // created once, on the first reply, and later only notified.
        list.addAll(mList);
        if (mAdapter == null) {
            mAdapter = new ALGXAdapter(ALGXActivity.this, list);
            pullListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

}
