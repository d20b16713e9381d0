/*
 * ViewPager that moves one page every interval ms after startAutoScroll, wrapping from the last
 * page to the first. A self-reposting Runnable on the view's Handler drives it; detaching from the
 * window removes it and attaching restarts it if auto-scroll was started.
 */
package com.aldavex.hbgk.common.ui.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startAutoScroll后每隔interval毫秒翻到下一页，末页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 5000;
	private boolean isAutoScroll = false;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			// With zero or one page nothing moves, but the task still reposts; e.g. on page 2 of 3
			// the next is (2+1)%3 = 0.
			if (adapter != null && adapter.getCount() > 1)
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first stops a repeated start from queuing a second task that would double the
		// speed.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll)
			startAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// 移出界面时停止轮播，重新显示时继续
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
