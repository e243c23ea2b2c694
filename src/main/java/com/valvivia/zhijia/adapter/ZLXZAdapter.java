/*
 * Binds a list of ZLXZinfo records to zlxz_item rows and lets each row start a background file
 * download. getView fills each row's texts from its record. The row's download area builds a new
 * ZLXZinfo describing the saved file and hands it, with the file URL, to the shared
 * DownloadManager. When the adapter's type is "1", it also posts a click count to the server
 * through upCount. The path and type given to the constructor apply to every row.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivia.zhijia.R;
import com.valvivia.zhijia.download.DownloadManager;
import com.valvivia.zhijia.download.DownloadService;
import com.valvivia.zhijia.utils.CommonAlertDialogUtils;
import com.valvivia.zhijia.utils.SharedPreUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import calmefen.zhijia.bean.ZLXZinfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资料下载适配器
 */
public class ZLXZAdapter extends BaseAdapter {
    /**
     * path is the folder that downloads are saved into; type is copied onto each download record
     * and decides whether a click is reported to the server.
     */
    private String path, type;
    /**
     * A new instance is made on each getView call; click handlers read this field at click time,
     * so they use the most recently created instance.
     */
    private SimpleDateFormat sdf;
    private Context mContext;
    /**
     * Obtained once in the constructor from DownloadService, so every row queues into the same
     * manager.
     */
    private DownloadManager downloadManager;
    List<ZLXZinfo> mList;

    public ZLXZAdapter(Context mContext, List<ZLXZinfo> mList, String path, String type) {
        this.mContext = mContext;
        this.mList = mList;
        this.path = path;
        this.type = type;
        downloadManager = DownloadService.getDownloadManager(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        // A new row caches its child views in a ViewHolder stored as the view's tag. A recycled
        // row reuses those views and first clears the three text fields that come from the record.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zlxz_item,null);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.download = (RelativeLayout) convertView.findViewById(R.id.IMG);
            holder.length = (TextView)convertView.findViewById(R.id.lenght);
            holder.type = (TextView)convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            holder.count.setText("");
            holder.time.setText("");
            holder.title.setText("");
        }
        final ZLXZinfo info = mList.get(position);
        holder.type.setText("文件类型："+info.getFileType());
        if (!TextUtils.isEmpty(info.getFileLength())){
            // Uses integer division by 1000, so a length of "12345" shows as 12kb and any length
            // under 1000 shows as 0kb.
            int lenght = Integer.parseInt(info.getFileLength())/1000;
            holder.length.setText("文件大小："+lenght+"kb");
        }else {
            holder.length.setText("文件大小："+"未知");
        }
        holder.count.setText(info.getClickCount());
        holder.title.setText(info.getTitle());
        String time = info.getCreateTime();
        // Replaces the T separator with a space and keeps text up to two characters past the last
        // colon, so "...T08:15:42.57" becomes "... 08:15:42", dropping any fraction after the
        // seconds.
        time = time.replace("T", " ");
        time = time.substring(0, time.lastIndexOf(":") + 3);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.time.setText(time);
        String savedName = new File(info.getFileURL()).getName();// 文件名称
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mkdirs creates the whole target folder on every click and its result is not
                // checked; the saved path is that folder plus the last segment of the file URL.
                File parentFile = new File(path);
                parentFile.mkdirs();
                String savedPath = path + File.separator
                        + new File(info.getFileURL()).getName();// 文件下载的路径
                // The record passed to addNewDownload carries the save path, this adapter's type
                // and the time of the click as formatted by sdf, not the item's original creation
                // time.
                ZLXZinfo record = new ZLXZinfo();
                record.setClickCount(info.getClickCount());// 查看次数
                record.setCreateTime(sdf.format(new Date()));// 添加时间
                record.setPath(savedPath);// 文件路径
                record.setType(type);// 类型
                record.setTitle(info.getTitle());// 文件标题
                try {
                    // The dialog is shown before the download is queued, so it appears even if
                    // addNewDownload throws.
                    new CommonAlertDialogUtils(mContext,"通知","已进入后台下载请稍后！").show();
                    downloadManager.addNewDownload(info.getFileURL(),
                            info.getTitle(), savedPath, true, false,
                            null, record);
                    // The click count is posted only for type "1", and only after addNewDownload
                    // returns without a DbException.
                    if (type.equals("1")) {
                        upCount(info.getInID());
                    }
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(),e);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView count, time, title ,length,type;
        public RelativeLayout download;
    }
    /**
     * Posts SetClick with the stored UID, the item's id as DBID and a fixed DBType of "4". Both
     * callbacks are empty, so the response and any failure are ignored and the row's displayed
     * count does not change.
     */
    private void upCount(String DBID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("function", "SetClick");
        params.addBodyParameter("UID", SharedPreUtils.getInfo(mContext,"UID"));
        params.addBodyParameter("DBID", DBID);
        params.addBodyParameter("DBType", "4");
        Log.i("info","参数="+"UID"+SharedPreUtils.getInfo(mContext,"UID")+"DBID="+DBID);
        HttpUtils api = new HttpUtils();
        api.send(HttpRequest.HttpMethod.POST, "http://server.example/WebServer/webserver.ashx", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }
}
