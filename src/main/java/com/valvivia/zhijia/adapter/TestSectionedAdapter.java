/*
 * Lays out the same news and merchant lists as two sections: section 0 reads xList and every other
 * section index reads slist, in getItem, getCountForSection and getItemView alike. Each setter
 * swaps in a whole list and calls notifyDataSetChanged. Item rows share one recycled layout held
 * through a ViewHolder. Each section header carries its section number as a tag, so a tap on it
 * opens the news activity for section 0 or the merchant activity for section 1.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivia.zhijia.R;
import com.valvivia.zhijia.SJXXActivity;
import com.valvivia.zhijia.XPTJActivity;
import com.valvivia.zhijia.view.SectionedBaseAdapter;
import com.lidroid.xutils.BitmapUtils;

import calmefen.zhijia.bean.NewsInfo;
import calmefen.zhijia.bean.SJXXInfo;

import java.util.ArrayList;
import java.util.List;

public class TestSectionedAdapter extends SectionedBaseAdapter {
	/**
	 * Holds the section of the last tapped header.
	 */
	int clickedSection;
	List<NewsInfo> xList=new ArrayList<NewsInfo>();
	private List<SJXXInfo> slist=new ArrayList<SJXXInfo>();
	Context mContext;
	BitmapUtils utils ;
	TextView head;

	public TestSectionedAdapter(Context mContext) {
		this.mContext = mContext;
		utils = new BitmapUtils(mContext);
		utils.configThreadPoolSize(5);
		// Image loader with 5 threads and bitmaps capped at 600 by 500, shared by news covers and
		// merchant logos.
		utils.configDefaultBitmapMaxSize(600, 500);
	}
	public void setXPTJList(List<NewsInfo> xList){
		this.xList=xList;
		notifyDataSetChanged();
	}
	public void setSJXXList(List<SJXXInfo> slist){
		this.slist=slist;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int section, int position) {
		if (section==0) {
			return xList.get(position);
		}else {
			return slist.get(position);
		}
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// Fixed at two, one section per list.
		return 2;
	}

	@Override
	public int getCountForSection(int section) {
		if (section==0) {
			return xList.size();
		}else {
			return slist.size();
		}
		
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			// Rows are inflated through the parent's context rather than mContext.
			LayoutInflater mInflater=(LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=mInflater.inflate(R.layout.sy_news_layput2, null);
			holder.img=(ImageView) convertView.findViewById(R.id.news_img);
			holder.title=(TextView) convertView.findViewById(R.id.news_title);
			holder.introduce=(TextView) convertView.findViewById(R.id.news_introduce);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		if (section==0) {
			NewsInfo info=xList.get(position);
			holder.title.setText(info.getTitle());
			holder.introduce.setText(info.getRemark());
			utils.display(holder.img, info.getCoverImg());
		}else {
			SJXXInfo s=slist.get(position);
			holder.title.setText(s.getBName());
			holder.introduce.setText(s.getBWWW());
			utils.display(holder.img, s.getBLogo());
		}
		
		return convertView;
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) parent
					.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.sy_news_layout1,
					null);
		}
		// head is reassigned on every header bind, so it points at the title view of the last
		// header bound.
		head = ((TextView) convertView.findViewById(R.id.tv_section));
		RelativeLayout rel=(RelativeLayout) convertView.findViewById(R.id.re_section);
		// The section is stored on the header's layout because the listener reads it back from the
		// tapped view; a recycled header gets its tag and listener replaced on each bind.
		rel.setTag(section);
		if (section==0) {
			head.setText("新品推荐");
		}else {
			head.setText("商家信息");
		}
		
		rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A value other than 0 or 1 starts nothing.
				clickedSection=(Integer)v.getTag();

				if (clickedSection == 0) {
					mContext.startActivity(new Intent(mContext,
							XPTJActivity.class));

				}else if (clickedSection==1) {
					mContext.startActivity(new Intent(mContext,
							SJXXActivity.class));
				}
				
			}
		});

		return convertView;
	}

	public static class ViewHolder{
		TextView title;
		TextView introduce;
		ImageView img;
	}
}
