/*
 * Feeds a home-screen list that mixes two caller-supplied views, two section headers and two data
 * lists. getItemViewType maps each position to one of six types, and getView switches on that
 * type. Types 0 and 1 return the stored views. Types 2 and 4 inflate a clickable header that opens
 * the news or merchant activity. Types 3 and 5 bind a news or merchant record into a recycled row,
 * and the setters replace a list and refresh, which shifts every merchant position.
 */
package com.valvivia.zhijia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvivia.zhijia.R;
import com.valvivia.zhijia.SJXXActivity;
import com.valvivia.zhijia.XPTJActivity;
import com.lidroid.xutils.BitmapUtils;

import calmefen.zhijia.bean.NewsInfo;
import calmefen.zhijia.bean.SJXXInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Home list layout: position 0 is viewp, 1 is flView, 2 is the "新品推荐" header, the news rows
 * follow from 3, then the "商家信息" header, then the merchant rows.
 */
public class SYAdapter extends BaseAdapter {
	BitmapUtils utils;
	Context mContext;
	List<NewsInfo> newsList=new ArrayList<NewsInfo>();
	private List<SJXXInfo> slist=new ArrayList<SJXXInfo>();
	/**
	 * viewp and flView are returned as they are for positions 0 and 1, so the same view objects
	 * are shown each time those rows are drawn.
	 */
	View viewp;
	View flView;
	View newsview;

	public SYAdapter(Context context,View viewp,View flView) {
		this.mContext = context;
		this.viewp=viewp;
		this.flView=flView;
		// One image loader serves news covers and merchant logos, with 4 loading threads and
		// bitmaps capped at 300 by 300.
		utils = new BitmapUtils(context);
		utils.configThreadPoolSize(4);
		utils.configDefaultBitmapMaxSize(300, 300);
	}
	
	
	public void setXPTJList(List<NewsInfo> xList){
		 // The given list itself is kept, and because news rows come before the merchant header, a
		 // new size moves every merchant row.
		 newsList=xList;
		notifyDataSetChanged();
	}
	
	public void setSJXXList(List<SJXXInfo> slist){
		this.slist=slist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The 4 extra rows are positions 0, 1, 2 and the merchant header after the news. For
		// example, 5 news items and 3 merchants give 12 rows, with the header at position 8 and
		// the merchants at positions 9 to 11.
		return newsList.size() + slist.size()+4;
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type;
		if (position<3) {
			type = position;
		}else{
			// With 2 news items, positions 3 and 4 are news rows (type 3), position 5 is the
			// merchant header (type 4) and positions 6 onward are merchants (type 5).
			boolean isXPTJ=position>2&position<newsList.size()+3;
			boolean isSJXXHeader=position==newsList.size()+3;
			boolean isSJXX=position>newsList.size()+3;
			if (isXPTJ) {
				type=3;
			} else if (isSJXXHeader) {
				type=4;
			}else if(isSJXX){
				type=5;
			}else{
				type=2;
			}
		}
		
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Six types, one for each value getItemViewType returns, so a recycled convertView handed
		// back for type 3 or 5 carries the matching holder in its tag.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type=getItemViewType(position);
		switch (type) {
		case 0:
			convertView=viewp;
			break;
		case 1:
			convertView=flView;
			break;
		case 2:
			// Header rows are inflated anew on every call, ignoring convertView.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sy_news_layout1, null);
			((TextView)convertView.findViewById(R.id.tv_section)).setText("新品推荐");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,XPTJActivity.class));
					
				}
			});
			break;

		case 3:
			ViewHolder holder;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mContext).inflate(
						R.layout.sy_news_layput2, null);
				holder.news_img=(ImageView) convertView.findViewById(R.id.news_img);
				holder.news_title=(TextView) convertView.findViewById(R.id.news_title);
				holder.news_introduce=(TextView) convertView.findViewById(R.id.news_introduce);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if (newsList.size()==0) {
			}else{
				NewsInfo info=newsList.get(position-3);
				// BitmapUtils loads the cover from its URL into the image view.
				utils.display(holder.news_img, info.getCoverImg());
				holder.news_title.setText(info.getTitle());
				holder.news_introduce.setText(info.getRemark());
			}
		
			break;
			
		case 4:

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sy_news_layout1, null);
			((TextView)convertView.findViewById(R.id.tv_section)).setText("商家信息");
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,SJXXActivity.class));
					
				}
			});
			
			break;

		default:
			// This branch serves type 5 merchant rows; it uses the same row layout as news but a
			// separate holder class.
			ViewHolder2 holder1;
			if (convertView==null) {
				holder1=new ViewHolder2();
				convertView=LayoutInflater.from(mContext).inflate(
						R.layout.sy_news_layput2, null);
				holder1.news_img=(ImageView) convertView.findViewById(R.id.news_img);
				holder1.news_title=(TextView) convertView.findViewById(R.id.news_title);
				holder1.news_introduce=(TextView) convertView.findViewById(R.id.news_introduce);
				convertView.setTag(holder1);
			}else{
				holder1=(ViewHolder2) convertView.getTag();
			}
			
			if (slist.size()==0) {
			}else{
				// The row after the merchant header maps to merchant index 0.
				SJXXInfo sinfo=slist.get(position-newsList.size()-4);
				utils.display(holder1.news_img, sinfo.getBLogo());
				holder1.news_title.setText(sinfo.getBName());
				holder1.news_introduce.setText(sinfo.getBWWW());
			}
			break;
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView news_img;
		TextView news_title;
		TextView news_introduce;
	}
	public class ViewHolder2 {
		private ImageView news_img;
		TextView news_title;
		TextView news_introduce;
	}

}
