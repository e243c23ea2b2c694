/*
 * Lists downloadable files as zdcx_item rows showing type, size, title and trimmed creation time.
 * A tap on a row's download area looks in the local xUtils database for a ZLXZinfo record with the
 * same file URL. If there is none, it builds one, tells the user the download has started, and
 * hands the URL, a timestamped target path and the record to the DownloadManager. Otherwise it
 * reports the file as already downloaded. The constructor's path and type set the target folder
 * and the type stored in each record.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import calmefen.zhijia.bean.ZDCXInfo;
import calmefen.zhijia.bean.ZLXZinfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ZDCXAdapter extends BaseAdapter {
	private Context mContext;
	List<ZDCXInfo> mList;
	private DownloadManager downloadManager;
	private String path;
	private String type;
	private SimpleDateFormat sdf;

	public ZDCXAdapter(Context mContext, List<ZDCXInfo> mList, String path,
			String type) {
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
	public Object getItem(int item) {
		return mList.get(item);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.zdcx_item, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.download = (RelativeLayout) convertView.findViewById(R.id.IMG);
			holder.length=(TextView) convertView.findViewById(R.id.lenght);
			holder.type=(TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		} else {
			// A recycled row clears time and title; type and size are rewritten below on every
			// bind.
			holder = (ViewHolder) convertView.getTag();
			holder.time.setText("");
			holder.title.setText("");
		}
		final ZDCXInfo info=mList.get(position);
		holder.type.setText("文件类型："+info.getFileType());
		
		if (!TextUtils.isEmpty(info.getFileLength())) {
			// Sizes are whole kilobytes of 1000 bytes each, so "2500" shows as 2kb and "999" as
			// 0kb; the length must be a decimal integer string for parseInt.
			holder.length.setText("文件大小："+Integer.parseInt(info.getFileLength())/1000+"kb");
		}else{
			holder.length.setText("文件大小：未知");
		}
		
		holder.title.setText(info.getContText());
		String time=info.getCrTime().replace("T", " ");
		// substring(n) keeps the extension of the URL's last segment with its dot, for example
		// ".pdf", and is empty when that segment has no dot.
		int n=info.getFileUrl().lastIndexOf(".")>info.getFileUrl().lastIndexOf("/")?info.getFileUrl().lastIndexOf("."):info.getFileUrl().length();
		// m is taken from the raw time; replacing T with a space keeps every index, so cutting
		// time at m drops the fraction, e.g. a time part "09:15:42.37" becomes "09:15:42".
		int m = info.getCrTime().lastIndexOf(".");
		LogUtils.i("time="+info.getCrTime()+"n="+n);
		if (m!=-1) {
			time=time.substring(0, m);
		}
		// sdf is read later by the click listener, so the file name and record time use this
		// pattern at tap time.
		sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.time.setText(time);
		holder.download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File file=new File(path);
				// Creates the target folder and its parents; an existing folder is left as it is.
				file.mkdirs();
				// The local name is the tap-time timestamp plus the URL's extension.
				String FileName=sdf.format(new Date())+info.getFileUrl().substring(n);
				String  filePath=path+File.separator+FileName;
				DbUtils db = DbUtils.create(mContext);
				ZLXZinfo zlxz=null;
				try {
					// Duplicates are detected by file URL, not by local path.
					zlxz=db.findFirst(Selector.from(ZLXZinfo.class).where("FileURL", "=", info.getFileUrl()));
				} catch (DbException e1) {
					// A failed lookup leaves zlxz null, so the file is treated as not yet
					// downloaded.
					e1.printStackTrace();
				}
				
				if (zlxz==null) {
					ZLXZinfo record=new ZLXZinfo();
					record.setCreateTime(sdf.format(new Date()));
					record.setPath(filePath);
					record.setType(type);
					record.setFileURL(info.getFileUrl());
					record.setTitle(info.getContText());
					try {
						// The notice is shown before the download is queued, so it stays up even
						// if addNewDownload throws.
						new CommonAlertDialogUtils(mContext, "通知", "已进入后台下载请稍后！").show();
						downloadManager.addNewDownload(info.getFileUrl(),
								info.getContText(), filePath, true, false, null, record);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					
				}else{
					new CommonAlertDialogUtils(mContext, "通知", "您已下载过此文件！").show();
				}
					
				
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView type;
		public TextView count;
		public TextView time;
		public RelativeLayout download;
		public TextView length;

	}

}
