/*
 * Builds the home screen: a list whose header holds an image carousel and a panel of shortcut
 * icons, followed by a goods section and a business section filled from the network. onCreateView
 * inflates the list and icon panel and configures image loading. onActivityCreated then sets the
 * context, wires the adapter and click listeners, and fires three POST requests to one endpoint.
 * The request callbacks write into nList, sjlist and newsPager. The list click handler reads nList
 * and sjlist again to map each row position back to an item.
 */
package com.valvivia.zhijia.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valvivia.zhijia.DCWJActivity;
import com.valvivia.zhijia.HYHDActivity;
import com.valvivia.zhijia.JYActivity;
import com.valvivia.zhijia.R;
import com.valvivia.zhijia.SJXXActivity;
import com.valvivia.zhijia.WebActivity;
import com.valvivia.zhijia.WebActivityBack;
import com.valvivia.zhijia.XPTJActivity;
import com.valvivia.zhijia.YWSLActivity;
import com.valvivia.zhijia.ZAFKActivity;
import com.valvivia.zhijia.ZDCXActivity;
import com.valvivia.zhijia.adapter.SYAdapter;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.valvivia.zhijia.utils.Tools;
import com.valvivia.zhijia.view.AdViewPager;
import com.valvivia.zhijia.view.ScaleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import calmefen.zhijia.bean.NewsInfo;
import calmefen.zhijia.bean.SJXXInfo;

import java.util.ArrayList;
import java.util.List;

public class SYFragment extends Fragment {

    /**
     * Starts empty so the click handler can use nList.size() before the goods response arrives;
     * getXPTJInfo replaces it with the parsed list.
     */
    List<NewsInfo> nList = new ArrayList<NewsInfo>();
    /**
     * Stays null until the business response is parsed in getSJXXInfo; it is read by index from
     * the list click handler.
     */
    List<SJXXInfo> sjlist;

    LinearLayout viewpagerContainter;
    ListView pListView;

    /**
     * Holds only news entries whose isTop value is "1"; each news response clears it before
     * refilling, and initViewPager builds one slide per entry.
     */
    private List<NewsInfo> newsPager = new ArrayList<NewsInfo>();

    Context mContext;
    BitmapUtils bitmapUtils;
    SYAdapter sectionedAdapter;
    /**
     * viewp is the header that holds the carousel container; sy_bvg is the shortcut-icon panel;
     * both are handed to SYAdapter rather than added to the fragment layout.
     */
    View viewp, sy_bvg;
    /**
     * Appended unchanged to goods and business page URLs when a row is opened.
     */
    String UID;

    ImageView algx, ywsl, zdkd, zafk, jyyts, hyhd, fwpj, bwl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sy_fg_layout, null);
        // Inflated here so that initFL, which runs later in onActivityCreated, can find the icon
        // views inside it.
        sy_bvg = inflater.inflate(R.layout.sy_belowviewpager_layout, null);

        pListView = (ListView) view.findViewById(R.id.sy_listview);

        bitmapUtils = new BitmapUtils(getActivity());
        // Decoded carousel images are capped at 600 by 500, six threads load them, and the
        // placeholder shows until each image arrives.
        bitmapUtils.configDefaultBitmapMaxSize(600, 500);
        bitmapUtils.configThreadPoolSize(6);
        bitmapUtils.configDefaultLoadingImage(R.drawable.main_top_defailut);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned only after the activity exists; every click handler and request callback uses
        // it to start activities and show toasts.
        mContext = getActivity();
        UID = SharedPreUtils.getInfo(mContext, "UID");
        //获取viewpager布局
        viewp = LayoutInflater.from(mContext).inflate(R.layout.framelayout_forviewpager, null);
        viewpagerContainter = (LinearLayout) viewp.findViewById(R.id.viewpagerContainter);

        //初始化listview上半部分布局
        initFL();
        //设置listview
        sectionedAdapter = new SYAdapter(mContext, viewp, sy_bvg);

        // The adapter is attached before the requests start, because their callbacks push results
        // into sectionedAdapter.
        pListView.setAdapter(sectionedAdapter);
        //设置listview的监听
        setItemListioner();

        //设置viewpager数据
        viewPagerDownload();
        //设置商家信息数据
        getSJXXInfo();
        //设置新品推荐的数据
        getXPTJInfo();
    }

    /**
     * Rows 0 and 1 are ignored and row 2 opens the goods screen. The next nList.size() rows open
     * goods pages. The row after them opens the business screen, and later rows open business
     * pages. For example, with 5 goods, rows 3 to 7 map to nList indices 0 to 4, row 8 opens
     * SJXXActivity, and row 9 maps to sjlist index 0.
     */
    private void setItemListioner() {
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position >= 2) {
                    //设置新品推荐上面的点击事件
                    if (position == 2) {
                        mContext.startActivity(new Intent(mContext, XPTJActivity.class));
                    } else {
                        //设置新品推荐里面的点击事件
                        if (position < nList.size() + 3 & position > 2) {
                            mContext.startActivity(
                                    new Intent(
                                            mContext,
                                            WebActivity.class)
                                            .putExtra("url", nList.get(position - 3).getPageUrl() + UID)
                                            .putExtra("tStr", "新品推荐"));
                        }
                        //商家信息
                        if (position == nList.size() + 3) {
                            mContext.startActivity(new Intent(mContext, SJXXActivity.class));
                        } else if (position > nList.size() + 3) {
                            mContext.startActivity(
                                    new Intent(
                                            mContext,
                                            WebActivity.class)
                                            .putExtra("url", sjlist.get(position - nList.size() - 4).getPageUrl() + UID)
                                            .putExtra("tStr", "商家信息"));
                        }
                    }
                }
            }
        });
    }

    //初始化listview的上半部分
    private void initFL() {

        // The icons are looked up in the inflated panel, not in the fragment view, because they
        // live in the list header.
        algx = (ImageView) sy_bvg.findViewById(R.id.algx);
        ywsl = (ImageView) sy_bvg.findViewById(R.id.ywsl);
        zdkd = (ImageView) sy_bvg.findViewById(R.id.zdkd);
        zafk = (ImageView) sy_bvg.findViewById(R.id.zafk);
        jyyts = (ImageView) sy_bvg.findViewById(R.id.jyyts);
        hyhd = (ImageView) sy_bvg.findViewById(R.id.hyhd);
        fwpj = (ImageView) sy_bvg.findViewById(R.id.fwpj);
        bwl = (ImageView) sy_bvg.findViewById(R.id.bwl);
        algx.setOnClickListener(mClickListener);
        ywsl.setOnClickListener(mClickListener);
        zdkd.setOnClickListener(mClickListener);
        zafk.setOnClickListener(mClickListener);
        jyyts.setOnClickListener(mClickListener);
        hyhd.setOnClickListener(mClickListener);
        fwpj.setOnClickListener(mClickListener);
        bwl.setOnClickListener(mClickListener);
    }

    //设置SY上半部分布局的点击监听
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each icon id selects its destination; ids not listed fall through to default and do
            // nothing.
            switch (v.getId()) {
                case R.id.algx://案例共享
                    mContext.startActivity(new Intent(mContext, WebActivityBack.class)
                            .putExtra("url", "http://portal.example/WebServer/WebPage/ALGXHtml5/list.aspx")
                            .putExtra("tStr", "案例共享"));
                    break;
                case R.id.ywsl:
                    mContext.startActivity(new Intent(mContext, YWSLActivity.class));
                    break;
                case R.id.zdkd://账单快递
                    // Opens the shared query screen with a display name and the two type codes it
                    // reads as string extras.
                    mContext.startActivity(new Intent(mContext, ZDCXActivity.class).putExtra("name", "账单快递").putExtra("DType", "1").putExtra("type", "2"));
                    break;
                case R.id.zafk:
                    mContext.startActivity(new Intent(mContext, ZAFKActivity.class));
                    break;
                case R.id.jyyts:
                    mContext.startActivity(new Intent(mContext, JYActivity.class));
                    break;
                case R.id.hyhd:
                    mContext.startActivity(new Intent(mContext, HYHDActivity.class));
                    break;
                case R.id.fwpj:
                    mContext.startActivity(new Intent(mContext, DCWJActivity.class));
                    break;
                case R.id.bwl://备忘录
                    // The UID is read again from SharedPreUtils at click time instead of from the
                    // field set in onActivityCreated.
                    Intent in = new Intent(mContext,
                            WebActivity.class).putExtra("url", "http://portal.example/WebServer/WebPage/BWL/bwltimelist.aspx?uid=" + SharedPreUtils.getInfo(mContext, "UID"))
                            .putExtra("tStr", "备忘录");
                    mContext.startActivity(in);
                    break;
                default:
                    break;
            }

        }
    };

    //NewsInfo
    private void viewPagerDownload() {
        RequestParams params = new RequestParams();
        // Requests the first page of at most 9 news entries; only those marked top are shown in
        // the carousel.
        params.addBodyParameter("function", "GetNewsList");
        params.addBodyParameter("PageIndex", "1");
        params.addBodyParameter("PageSize", "9");
        Tools.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
                "http://portal.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String code = responseInfo.result;
                        Gson gson = new Gson();
                        try {
                            // Any parse problem, or a null list that makes the loop throw, lands
                            // in the catch below and leaves the carousel empty.
                            List<NewsInfo> newsList = gson.fromJson(code, new TypeToken<List<NewsInfo>>() {
                            }.getType());
                            //选取出置顶信息封装到newsPager
                            newsPager.clear();
                            for (NewsInfo info : newsList) {
                                // Only the exact string "1" counts as top; any other value skips
                                // the entry.
                                if (info.getIsTop().equals("1")) {
                                    newsPager.add(info);
                                }
                            }
                            //没有就让viewpager不显示
                            if (newsPager.size() == 0) {
                                // Without top entries no pager is built, so the header container
                                // stays empty.
                                return;
                            }
                            initViewPager();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request only shows a toast; the fields keep their earlier
                        // contents.
                        Toast.makeText(mContext, "网络状况不佳，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void initViewPager() {
        // The array size is fixed from newsPager, so slides and top entries match one to one, in
        // response order.
        ScaleImageView[] siv = new ScaleImageView[newsPager.size()];
        for (int i = 0; i < siv.length; i++) {
            siv[i] = new ScaleImageView(mContext);

            siv[i].setScaleType(ImageView.ScaleType.FIT_XY);
            // The cover image loads asynchronously through the shared BitmapUtils, showing the
            // placeholder until it arrives.
            bitmapUtils.display(siv[i], newsPager.get(i).getCoverImg());
        }
        AdViewPager vp = new AdViewPager(mContext, siv, null);
        vp.setAutoScroll(true);
        // The pager advances itself every 5000 milliseconds and shows position dots.
        vp.setAutoScrollTime(5000);
        vp.setShowDots(true);
        // init runs after the scroll and dot settings so they are in place when the pager view is
        // built.
        vp.init();
        // The pager's view is added into the carousel container, which already sits in the header
        // passed to SYAdapter.
        viewpagerContainter.addView(vp.getAdvs_views());
    }

    //XPTJInfo
    private void getXPTJInfo() {
        //Post模拟web提交xPtj信息
        RequestParams params = new RequestParams();
        // Requests the first page of at most 5 goods, parsed into the same NewsInfo type as the
        // news list.
        params.addBodyParameter("function", "GetGoodsList");
        params.addBodyParameter("PageIndex", "1");
        params.addBodyParameter("PageSize", "5");
        Tools.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
                "http://portal.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String code = responseInfo.result;
                        Gson gson = new Gson();
                        try {
                            nList = new ArrayList<NewsInfo>();
                            // nList is replaced even when the response is empty, so the click
                            // mapping always follows the newest size.
                            nList = gson.fromJson(code, new TypeToken<List<NewsInfo>>() {
                            }.getType());
                            // The adapter is updated only when goods exist; an empty result leaves
                            // its previous goods section in place.
                            if (nList.size() != 0) {
                                sectionedAdapter.setXPTJList(nList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(mContext, "网络状况不佳，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //SJXXInfo
    private void getSJXXInfo() {
        //使用Post模拟web提交SJXX信息
        RequestParams params = new RequestParams();
        // Requests the first page of at most 5 businesses for the lower section of the list.
        params.addBodyParameter("function", "GetBusinessList");
        params.addBodyParameter("PageIndex", "1");
        params.addBodyParameter("PageSize", "5");
        Tools.getHttpUtilsInstance().send(HttpRequest.HttpMethod.POST,
                "http://portal.example/WebServer/webserver.ashx", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String code = responseInfo.result;
                        // Logs the raw response body under the "info" tag before it is parsed.
                        Log.i("info", "code=" + code);
                        Gson gson = new Gson();
                        try {
                            sjlist = new ArrayList<SJXXInfo>();
                            sjlist = gson.fromJson(code, new TypeToken<List<SJXXInfo>>() {
                            }.getType());
                            // As with goods, the adapter is updated only for a non-empty list,
                            // while sjlist itself always holds the newest result.
                            if (sjlist.size() != 0) {
                                sectionedAdapter.setSJXXList(sjlist);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The same toast is shown for all three requests, so a failure does not
                        // say which section failed.
                        Toast.makeText(mContext, "网络状况不佳，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
