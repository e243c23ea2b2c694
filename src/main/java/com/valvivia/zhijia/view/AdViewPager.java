/*
 * Builds a carousel: a FrameLayout holds a ViewPager over the given page views, with a row of
 * round dots centred at the bottom. Callers set the options and then call init, which builds
 * everything and reads autoScroll and showDots only once. autoScrollTime is read again at every
 * attach and turn. getAdvs_views returns null until init has run. The optional caller listener
 * receives page changes alongside the internal one that recolours the dots.
 */
package com.valvivia.zhijia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** 轮播广告：页面加一排圆点，开启自动滚动时定时翻页 */
public class AdViewPager {
	private Context mContext;
	private View[] pages;
	private ViewPager.OnPageChangeListener pageListener;
	private boolean autoScroll, showDots;
	private long autoScrollTime = 5000;
	private FrameLayout advs_views;
	private ViewPager pager;
	private LinearLayout dots;
	/**
	 * A Handler made this way posts to the looper of the thread that constructs the object.
	 */
	private Handler handler = new Handler();
	private Runnable turn = new Runnable() {
		@Override
		public void run() {
			// The page index wraps with modulo: on the last of 3 pages, (2 + 1) % 3 returns to
			// page 0. Each run then schedules the next one.
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.length);
			handler.postDelayed(this, autoScrollTime);
		}
	};

	public AdViewPager(Context context, View[] pages, ViewPager.OnPageChangeListener pageListener) {
		this.mContext = context;
		this.pages = pages;
		this.pageListener = pageListener;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public void setAutoScrollTime(long autoScrollTime) {
		this.autoScrollTime = autoScrollTime;
	}

	public void setShowDots(boolean showDots) {
		this.showDots = showDots;
	}

	public void init() {
		advs_views = new FrameLayout(mContext);
		advs_views.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		pager = new ViewPager(mContext);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		advs_views.addView(pager);
		// Converts 8 dp to pixels. At a density of 2.0 each dot is 16 px, with 8 px side margins
		// and 16 px above and below.
		int size = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		dots = new LinearLayout(mContext);
		for (int i = 0; i < pages.length; i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, size, size / 2, size);
			dots.addView(dot, lp);
		}
		// The dots are built even when hidden, so markDot can always recolour them.
		dots.setVisibility(showDots ? View.VISIBLE : View.GONE);
		advs_views.addView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Marks the first page before any page-change event arrives.
		markDot(0);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markDot(position);
			}
		});
		if (pageListener != null) {
			pager.addOnPageChangeListener(pageListener);
		}
		// A single page never turns, and zero pages never reach the modulo in the turn.
		if (autoScroll && pages.length > 1) {
			// Turns only while shown, so a removed pager stops posting.
			advs_views.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					handler.postDelayed(turn, autoScrollTime);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeCallbacks(turn);
				}
			});
		}
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Every dot gets a new oval drawable on each call: white for the selected position,
			// gray for the rest.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : Color.GRAY);
			dots.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	public View getAdvs_views() {
		return advs_views;
	}
}
