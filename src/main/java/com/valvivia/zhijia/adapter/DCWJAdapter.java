package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.zhijia.R;

import calmefen.zhijia.bean.DCWJInfo;

import java.util.List;

/**
 * 服务评价: each row shows a survey's name and creation time.
 */
public class DCWJAdapter extends BaseAdapter {
	private Context mContext;
	List<DCWJInfo> mList;

	public DCWJAdapter(Context mContext, List<DCWJInfo> mList) {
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
		DCWJInfo info = mList.get(position);
		holder.title.setText(info.getDCName());
		holder.start_time.setText(DHJLAdapter.showTime(info.getCrTime()));
		holder.end_time.setText("");
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView start_time;
		public TextView end_time;
	}

}
