/*
 * Each page is the view itself and also serves as its own key object, so isViewFromObject is an
 * identity check.
 */
package com.aldavex.hbgk.module.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片轮播适配器：直接使用调用方的页面列表，列表变化后notifyDataSetChanged即可
 */
public class NewsBannerAdapter extends PagerAdapter {

	private List<View> pagers;

	public NewsBannerAdapter(List<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = pagers.get(position);
		// Detaches the view from any earlier parent first, because addView throws when a view
		// already has one.
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		container.addView(v);
		return v;
	}
}
