package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.zhijia.R;

import calmefen.zhijia.bean.DHJLInfo;

import java.util.List;

/**
 * 抽奖记录: each row shows the prize and when it was won.
 */
public class DHJLAdapter extends BaseAdapter {
	private Context mContext;
	List<DHJLInfo> mList;

	public DHJLAdapter(Context mContext, List<DHJLInfo> mList) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gdlb_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DHJLInfo info = mList.get(position);
		holder.title.setText(info.getPName());
		holder.start_time.setText(showTime(info.getCreateTime()));
		holder.end_time.setText("");
		return convertView;
	}

	/**
	 * The server's "yyyy-MM-ddTHH:mm:ss.fff" shown as "yyyy-MM-dd HH:mm:ss".
	 */
	static String showTime(String time) {
		if (time == null) {
			return "";
		}
		int m = time.lastIndexOf(".");
		return (m != -1 ? time.substring(0, m) : time).replace("T", " ");
	}

	public class ViewHolder {
		public TextView title;
		public TextView start_time;
		public TextView end_time;
	}

}
