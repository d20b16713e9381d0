/*
 * Pager adapter that cycles a fixed list of image views: positions are mapped onto the list with
 * modulo, and with three or more images the count is made effectively unbounded so the pager can
 * keep scrolling. The same views are reused on every lap, so each is detached from any old parent
 * before being added again.
 */
package com.aldavex.hbgk.module.more.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldavex.hbgk.module.news.entity.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private ArrayList<ImageView> mPagers;
	private Activity context;
	private List<BannerBean> bannerBeans;

	public BannerPagerAdapter(ArrayList<ImageView> pagers) {
		this.mPagers = pagers;
	}

	public BannerPagerAdapter(Activity context,ArrayList<ImageView> pagers, List<BannerBean> beans) {
		this.mPagers = pagers;
		this.bannerBeans = beans;
		this.context=context;
	}

	@Override
	public int getCount() {
		// 两张图循环时左右两页要同一视图，故三张起才循环
		return mPagers.size() <= 2 ? mPagers.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mPagers.get(position % mPagers.size()));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = mPagers.get(position % mPagers.size());
		// A view from the previous lap may still be attached when the same index is instantiated
		// again, and adding it twice would fail.
		if (iv.getParent() != null) {
			container.removeView(iv);
		}
		container.addView(iv);
		mPagers.get(position % mPagers.size()).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bannerBeans==null||bannerBeans.size()==0) {
							return ;
						}
					}
				});
		return mPagers.get(position % mPagers.size());
	}
}
