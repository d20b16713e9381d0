/*
 * ListView with a pull-down header and a load-more footer, both built in code. onTouchEvent grows
 * the header's inner layout by a damped share of each move and, on release past mHeaderHeight,
 * sets mPullRefreshing and calls onRefresh; the caller must call stopRefresh to collapse it.
 * Scrolling to the last row while idle, or tapping the footer, calls onLoadMore once until
 * stopLoadMore. The list is its own scroll listener and forwards events to any listener set from
 * outside.
 */
package com.aldavex.hbgk.common.ui.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 自带一个头部（位置0，点击条目时调用方减1），加载更多的底部在setPullLoadEnable(true)后显示
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Moves are divided by this, so a 90 px drag opens the header 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 下拉阻尼

	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderContent;// 高度随下拉变化
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderHeight;// 头部完整高度，超过即松开刷新
	private boolean mPullRefreshing = false;

	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls super because the override below only stores outside listeners; this view must
		// stay the real listener for the load-more check to run.
		super.setOnScrollListener(this);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderHint = newText(context, "下拉刷新");
		mHeaderTime = newText(context, "");
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		LinearLayout header = new LinearLayout(context);
		// Height 0 hides the header until it is pulled; setVisibleHeight changes this height.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The header cannot be selected and takes adapter position 0, shifting item positions by
		// one.
		addHeaderView(header, null, false);

		mFooterHint = newText(context, "加载更多");
		mFooterHint.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The footer row always stays in the list; only its TextView is hidden, so
		// setPullLoadEnable just toggles visibility.
		addFooterView(footer, null, false);
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setText(text);
		return tv;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setText("加载更多");
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("加载更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// The guard makes onLoadMore fire once per load until stopLoadMore clears mPullLoading.
		if (!mEnablePullLoad || mPullLoading)
			return;
		mPullLoading = true;
		mFooterHint.setText("加载中...");
		if (mListViewListener != null)
			mListViewListener.onLoadMore();
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN was seen for this gesture, the first event's position becomes the reference.
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉时拉出头部
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				// Once the header is partly open, upward moves also shrink it, because the
				// condition above accepts getVisibleHeight() > 0 as well as a downward move.
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing)
					mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			// UP, CANCEL and every other action end the gesture and reset the reference.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// 拉过头部高度后松开即刷新
				if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在刷新...");
					if (mListViewListener != null)
						mListViewListener.onRefresh();
				}
				// While refreshing, the header stays at exactly full height; otherwise it snaps
				// closed.
				setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * getCount includes header and footer, so the check passes when the footer row shows;
	 * startLoadMore then checks whether load-more is enabled.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停在最底部时加载更多（下拉刷新时不加载）
		if (scrollState == SCROLL_STATE_IDLE && !mPullRefreshing && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null)
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
