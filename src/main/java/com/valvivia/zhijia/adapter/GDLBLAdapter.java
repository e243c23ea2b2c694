/*
 * Binds a list of GDInfo work orders to gdlb_item rows, reusing each row through a ViewHolder kept
 * in the view's tag. For each row getView cuts the creation time down to whole seconds and shows
 * it as the start time. It also builds a day-level title from that time. A red or green status
 * label is chosen from the order's user status value.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivia.zhijia.R;

import calmefen.zhijia.bean.GDInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class GDLBLAdapter extends BaseAdapter {
	private Context mContext;
	List<GDInfo> mList;
	private SimpleDateFormat sdf;

	public GDLBLAdapter(Context mContext, List<GDInfo> mList) {

		this.mContext = mContext;
		this.mList = mList;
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
					R.layout.gdlb_item, null);
			holder.start_time = (TextView) convertView
					.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.end = (RelativeLayout) convertView.findViewById(R.id.end);
			convertView.setTag(holder);
		} else {
			// A recycled row's texts are cleared first, so a time that fails to parse leaves the
			// title empty instead of showing the previous order's title.
			holder = (ViewHolder) convertView.getTag();
			holder.start_time.setText("");
			holder.title.setText("");
			holder.end_time.setText("");
		}
		GDInfo mInfo = mList.get(position);
		// Swapping T for a space and keeping two characters past the last colon drops anything
		// after the seconds, so a time part "14:22:31.570" becomes "14:22:31".
		String time = mInfo.getCreateTime().replace("T", " ");
		int n = time.lastIndexOf(":");
		String t = time.substring(0, n + 3);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat date = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			// Parsing with the full pattern and reformatting with the day-only pattern keeps just
			// year, month and day for the title; a parse failure is printed and skipped.
			String ti = date.format(sdf.parse(t));
			holder.title.setText(ti + " 工单");
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.start_time.setText(t);
		// Status values below 4 count as still being processed; 4 and above count as finished.
		if (mInfo.getOrderUserOk() < 4) {
			holder.end_time.setTextColor(mContext.getResources().getColor(
					R.color.red));
			holder.end_time.setText("正在处理中...");
		} else {
			holder.end_time.setTextColor(mContext.getResources().getColor(
					R.color.green));
			holder.end_time.setText("已完成");
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView start_time;
		public TextView end_time;
		public RelativeLayout end;
	}

}
