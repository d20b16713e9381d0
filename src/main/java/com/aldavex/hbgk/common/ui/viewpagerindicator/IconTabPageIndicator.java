/*
 * Horizontal row of equal-width tabs, each with an icon over its title, one per page of a
 * ViewPager. setViewPager builds the tabs and subscribes to page changes; after that, swipes reach
 * selectTab through onPageSelected and taps set the pager's page.
 */
package com.aldavex.hbgk.common.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 图标标签页指示器（底部导航）：图标取自IconPagerAdapter，标题在图标下方，跟随翻页，点击切换页面
 */
public class IconTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != null)
			mViewPager.removeOnPageChangeListener(this);
		mViewPager = view;
		view.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		// The pager's adapter must implement IconPagerAdapter or this cast throws
		// ClassCastException; the tab count comes from it.
		IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			// The icon is the top drawable, so it sits above the text.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(view.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		if (mViewPager != null)
			mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	private void selectTab(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// The selected state lets a state-list icon switch images; the text turns red for the
			// current tab and dark gray for the others.
			tab.setSelected(i == item);// 图标选择器按选中状态切换
			tab.setTextColor(i == item ? Color.RED : Color.DKGRAY);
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
