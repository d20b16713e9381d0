/*
 * Scrollable strip of text tabs built from a ViewPager's page titles. setViewPager subscribes to
 * page changes and calls notifyDataSetChanged to rebuild the tabs; page changes and setCurrentItem
 * both go through selectTab, which recolors tabs and scrolls the chosen one toward the center.
 */
package com.aldavex.hbgk.common.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 文字标签页指示器：标签取自ViewPager适配器的getPageTitle，跟随翻页，点击切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 标签不足一屏时平分宽度
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Passing the same pager again returns early, so the tabs are not rebuilt and the listener
		// is not added twice.
		if (mViewPager == view)
			return;
		if (mViewPager != null)
			mViewPager.removeOnPageChangeListener(this);
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	// 按适配器重新生成标签
	public void notifyDataSetChanged() {
		// Needs setViewPager first, since it reads mViewPager; a null adapter gives zero tabs.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Weight 1 with fillViewport stretches the tabs when they all fit; otherwise each
			// keeps its text width and the strip scrolls.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(mViewPager.getCurrentItem());
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (mViewPager != null)
			mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	private void selectTab(int item) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? Color.RED : Color.DKGRAY);
		}
		// getChildAt gives null for an out-of-range index, which skips the scroll.
		final View selected = mTabLayout.getChildAt(item);
		// Posted so it runs after layout, when a newly built tab's position and width are known;
		// e.g. a 200 px tab at left 500 in a 600 px view scrolls to 500 - (600 - 200) / 2 = 300.
		if (selected != null) {
			// 选中标签滚动到中间
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
