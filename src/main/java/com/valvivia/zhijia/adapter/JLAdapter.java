/*
 * Shows JLInfo records as jl_item rows, one per list entry, with the user name, department and
 * company name taken straight from the record.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvivia.zhijia.R;

import calmefen.zhijia.bean.JLInfo;

import java.util.List;

public class JLAdapter extends BaseAdapter {
	private Context mContext;

	List<JLInfo> jlist;

	public JLAdapter(Context mContext, List<JLInfo> jlist) {
		this.mContext = mContext;
		this.jlist = jlist;
	}

	@Override
	public int getCount() {
		return jlist.size();
	}

	@Override
	public Object getItem(int item) {

		return jlist.get(item);
	}

	@Override
	public long getItemId(int id) {

		// The row position doubles as its id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// over between rows.
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.jl_item, null);
		TextView userName = (TextView) view.findViewById(R.id.tv_title);
		TextView bm = (TextView) view.findViewById(R.id.bm);
		TextView gs = (TextView) view.findViewById(R.id.gs);
		JLInfo  jl = jlist.get(position);
		userName.setText(jl.getUName());
		bm.setText(jl.getDepartment());
		gs.setText(jl.getCompanyName());
		return view;
	}

}
