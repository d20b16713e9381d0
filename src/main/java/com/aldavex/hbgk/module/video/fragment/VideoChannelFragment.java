/*
 * Shows a list of video channels under a header that holds a swipeable banner and a row of page
 * dots, all filled from one request. getVideoChannelRequest fetches the channel link. On a "0"
 * response code it replaces the channel and banner lists, then rebuilds the banner pages with
 * setViewPager and the dots with initDots. The pages, dots and banners live in fields that
 * BannerPagerAdapter and the page-change listener also read, so every reload clears them before
 * rebuilding. The request runs when the widgets are set up, one second after a pull-to-refresh,
 * and whenever a "refresh_videolist" broadcast arrives.
 */
package com.aldavex.hbgk.module.video.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.imageview.AutoAdjustHeightNetworkImageView;
import com.aldavex.hbgk.common.ui.viewpager.AutoScrollViewPager;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.news.entity.BannerBean;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.video.activity.VideoDetailActivity;
import com.aldavex.hbgk.module.video.entity.VideoChannel;
import com.aldavex.hbgk.module.video.entity.VideoResponse;
import com.aldavex.hbgk.module.video.ui.VideoXListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoChannelFragment extends KJFragment {
	private Activity activity;
	private User user;
	@BindView(id = R.id.listview, click = false)
	private VideoXListView listView;
	@BindView(id = R.id.empty, click = true)
	private EmptyLayout emptyLayout;
	private Map<String, String> mParam;
	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	private Handler handler;
	private KJAdapter<VideoChannel> adapter;
	/**
	 * Backs the list adapter. It is cleared and refilled in place, so the adapter keeps the same
	 * list reference.
	 */
	private List<VideoChannel> videoChannelList;
	private List<BannerBean> bannerList;
	private View header;
	private AutoScrollViewPager viewPager;
	private LinearLayout lyt_ballLine;
	/**
	 * Page-indicator dots, one per banner page. They are only built when there are two or more
	 * pages.
	 */
	private List<ImageView> ballList;
	/**
	 * One view per banner, or a single default image when there are no banners. BannerPagerAdapter
	 * reads its size as the page count, and initDots reads it to decide how many dots to build.
	 */
	private List<View> pagers;
	private BannerPagerAdapter picAdapter;
	private IntentFilter myIntentFilter;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		this.activity = getActivity();

		return LayoutInflater.from(activity).inflate(R.layout.fragment_videochannel, null);
	}

	@Override
	protected void initData() {
		super.initData();

		user = UserKeeper.readUser(activity);
		handler = new Handler();
		mParam = new HashMap<>();
		bannerList = new ArrayList<>();
		ballList = new ArrayList<ImageView>();
		pagers = new ArrayList<View>();
		picAdapter = new BannerPagerAdapter();
		videoChannelList = new ArrayList<>();

		// The receiver is registered here and unregistered in onDestroy, so every broadcast with
		// this action reloads the channels for as long as the fragment lives.
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("refresh_videolist");//只有持有相同的action的接受者才能接收此广播
		activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);

		header = LayoutInflater.from(activity).inflate(R.layout.header_videochannel, null);
		viewPager = (AutoScrollViewPager) header.findViewById(R.id.header_viewpager);
		lyt_ballLine = (LinearLayout) header.findViewById(R.id.header_ballline);

		adapter = new KJAdapter<VideoChannel>(listView, videoChannelList, R.layout.item_video_1p) {
			@Override
			public void convert(AdapterHolder helper, VideoChannel item,
			                    boolean isScrolling) {
				helper.setImageByUrl(activity, R.id.item_icon1, item.icon, R.mipmap.img_default);
				helper.setText(R.id.item_title, item.title);
				helper.setText(R.id.item_praise, "" + item.likes);
				helper.setText(R.id.item_read, "" + item.hints);
				helper.setText(R.id.item_brief, item.className);
			}
		};

		// The header is added as not selectable, so tapping the banner area does not fire the
		// list's item click.
		listView.addHeaderView(header, null, false);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);

		listView.setXListViewListener(new VideoXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getVideoChannelRequest();
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, VideoDetailActivity.class);
				Bundle bundle = new Bundle();
				// The click position counts the rows above the first channel, and the code
				// subtracts two before indexing the channel list. For example, position 2 opens
				// channel 0.
				bundle.putSerializable("video", videoChannelList.get(position - 2));
				intent.putExtras(bundle);
				showActivity(activity, intent);
			}
		});

		getVideoChannelRequest();
	}

	private void setViewPager(final List<BannerBean> bannerList) {
		// The else branch always adds one default image, so pagers is never empty afterwards and
		// the later "% pagers.size()" divisions have a nonzero divisor.
		if (bannerList.size() > 0) {
			for (int i = 0; i < bannerList.size(); ++i) {
				View view = LayoutInflater.from(activity).inflate(R.layout.header_main_banner, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.main_banner);

				Glide.with(activity.getApplicationContext()).
						load(bannerList.get(i).picturePath).
						diskCacheStrategy(DiskCacheStrategy.RESULT).
						into(imageView);

				// Copies the loop index into a final local so the click listener can capture it.
				final int t = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, VideoDetailActivity.class);
						Bundle bundle = new Bundle();
						// Opens the channel at the same index as the banner, not a banner-specific
						// target.
						bundle.putSerializable("video", videoChannelList.get(t));
						intent.putExtras(bundle);
						showActivity(activity, intent);
					}
				});
				pagers.add(view);
			}
		} else {
			AutoAdjustHeightNetworkImageView ivs = new AutoAdjustHeightNetworkImageView(activity);
			ivs.setImageResource(R.mipmap.banner_defult);
			pagers.add(ivs);
		}

		viewPager.setAdapter(picAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < pagers.size(); i++) {
					ballList.get(i).setSelected(false);
				}
				// The position is reduced modulo the page count. For example, page 4 with 3 pages
				// selects dot 1.
				ballList.get(position % pagers.size()).setSelected(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// Auto-scroll is controlled by the first banner alone and switches pages every 5000 ms.
		if (bannerList.size() > 0 && bannerList.get(0).isAuto.equals("y")) {
			viewPager.setInterval(5000);
			viewPager.startAutoScroll();
		}

	}

	private void initDots() {
		// Each dot is 20×20 with a 5-pixel margin on every side. The same params object is shared
		// by all dots.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(5, 5, 5, 5);

		// With a single page no dots are built, so ballList stays empty.
		if (pagers.size() > 1) {
			for (int i = 0; i < pagers.size(); i++) {
				ImageView ball = new ImageView(activity);
				ball.setImageResource(R.drawable.ball_selector);
				ball.setLayoutParams(params);
				ball.setSelected(false);
				ballList.add(ball);
				lyt_ballLine.addView(ball);
			}

			try {
				// Marks the dot for the pager's current item. For example, item 7 with 3 pages
				// selects dot 1.
				ballList.get(viewPager.getCurrentItem() % pagers.size()).setSelected(true);
			} catch (ArithmeticException e) {
				e.printStackTrace();
			}
		}

	}

	private void getVideoChannelRequest() {
		mParam.clear();

		String url = Link.VideoChannelLink;

		asynchttp.addRequest(new KJStringRequest(url, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				VideoResponse result = Parser.getVideoResponse(response);
				// Only a "0" code refreshes the lists. Any other code leaves the list and banners
				// as they were.
				if (result.responseCode.equals("0")) {
					List<BannerBean> banners = result.data.picList;
					List<VideoChannel> videoChannels = result.data.videoClasses;

					videoChannelList.clear();
					bannerList.clear();
					videoChannelList.addAll(videoChannels);
					// Notifies the adapter right after the refill so the list redraws from the new
					// channel data.
					adapter.notifyDataSetChanged();
					bannerList.addAll(banners);

					// setViewPager and initDots both append to these shared lists and to the dot
					// layout. Without this clearing, each reload would duplicate the pages and
					// dots.
					pagers.clear();
					ballList.clear();
					lyt_ballLine.removeAllViews();

					setViewPager(bannerList);
					// Must follow setViewPager because it sizes the dots from the pages just built
					// and reads the pager's current item.
					initDots();

					emptyLayout.setVisibility(View.GONE);

				}

			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
			}

			@Override
			public void onFinish() {
				super.onFinish();

				// Ends both the refresh and load-more indicators and stamps the refresh time as
				// hours:minutes.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(SystemTool.getDateforHHmm());

			}
		}));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-reads the stored user each time the fragment is shown or hidden, so the field follows
		// login changes.
		user = UserKeeper.readUser(activity);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_videolist")) {
				getVideoChannelRequest();
			}
		}
	};

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Serves the banner pages straight from the pagers list, which is shared with the rest of the
	 * fragment.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			// Removes the view at the position reduced modulo the page count, matching how
			// instantiateItem picks it.
			view.removeView(pagers.get(position % pagers.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			View v = pagers.get(position % pagers.size());

			// A View can have only one parent, so the page is detached from this container before
			// it is added again, which keeps addView from throwing.
			if (v.getParent() != null) {
				view.removeView(v);
			}

			view.addView(v);
			pagers.get(position % pagers.size()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the banner's link in a web view only when banners exist and that
					// banner has a non-empty url. The title is passed along with it.
					if (bannerList.size() != 0 && !StringUtils.isEmpty(bannerList.get(position).url)) {
						Intent intent = new Intent(activity, GoBackWebviewActivity.class);
						intent.putExtra("url", bannerList.get(position).url);
						intent.putExtra("title", bannerList.get(position).title);
						startActivity(intent);
					}

				}
			});
			return pagers.get(position % pagers.size());
		}
	}

}
