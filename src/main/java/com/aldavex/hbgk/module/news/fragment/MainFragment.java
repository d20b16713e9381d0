/*
 * Shows news channels as swipeable tabs, one NewsListFragment per channel whose impact is "1".
 * Channels are read from the local database first, then fetched from the server. Fetched channels
 * keep the stored show-home and impact values and are saved back. The load flag lets the tab set
 * be built only once. The channel management screen returns the chosen list, which rebuilds the
 * pages while reusing fragments cached by class name. tabList supplies the page count and titles,
 * while fragments supplies the pages, so both must change together.
 */
package com.aldavex.hbgk.module.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.http.volley.cache.LruCache;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;

import com.aldavex.greendao.ChannelItem;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.viewpagerindicator.TabPageIndicator;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.news.acitivity.ChannelActivity;
import com.aldavex.hbgk.module.news.entity.ChannelResponse;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends KJFragment {
	@BindView(id = R.id.indicator)
	private TabPageIndicator mtabPageIndicator;
	@BindView(id = R.id.viewpager)
	private ViewPager mViewPager;

	/**
	 * Channels stored in the database when initData runs; the server list is compared with it and
	 * takes each channel's show-home and impact values from it.
	 */
	private List<ChannelItem> channelList;
	/**
	 * Channels shown as tabs, in tab order; its size is the pager's page count.
	 */
	private List<ChannelItem> tabList;

	private List<Fragment> fragments;
	private TabAdapter adapter;

	@BindView(id = R.id.main_add, touch = true)
	private LinearLayout main_add;
	@BindView(id = R.id.tabline)
	private RelativeLayout tabLine;

	private static final int REQUEST_SQL = 0;

	private AsyncHttp asynchttp = AsyncHttp.getInstance();// 网络请求

	private DBHelper dbHelper;
	private User user;

	private Activity mActivity;
	@BindView(id = R.id.empty,click=true)
	private EmptyLayout emptyLayout;

	/**
	 * Keyed by class name, so a channel picked again in the channel screen gets its existing
	 * fragment back; two channels with the same name would share one fragment.
	 */
	private Map<String, Fragment> fragmentMap;
	private LruCache<String, Fragment> lruCache;

	/**
	 * Becomes true once tabs are built; it stops initWidget and a later server response from
	 * adding a second set of fragments, and it keeps error states hidden while tabs are shown.
	 */
	private boolean load = false;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		mActivity = getActivity();
		return View.inflate(mActivity, R.layout.fragment_main, null);
	}

	@Override
	protected void initData() {
		super.initData();
		user = UserKeeper.readUser(mActivity);
		fragments = new ArrayList<Fragment>();
		dbHelper = DBHelper.getInstance(mActivity);
		// Must be filled before requestTab runs, because the response compares the server list
		// with it.
		channelList = dbHelper.getAllChannelList();
		adapter = new TabAdapter(getChildFragmentManager());
		fragmentMap= new HashMap<>();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// The request is asynchronous, so tabs already in the database are built below first; the
		// response then builds tabs only if none were loaded.
		requestTab();
		tabList = dbHelper.getChannelListByImpact("1");
		if (tabList.size() != 0&& !load) {
			tabLine.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);

			load = true;
			for (int i = 0; i < tabList.size(); i++) {
				long classId = tabList.get(i).getClassId();
				fragmentMap.put(tabList.get(i).getClassName(), NewsListFragment.newInstance((int) classId)) ;
				fragments.add(fragmentMap.get(tabList.get(i).getClassName()));
			}
			setTab();
		}
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.empty:
				requestTab();
				break;
			case R.id.main_add:
				// 到频道管理页
				Intent intent = new Intent(mActivity, ChannelActivity.class);
				startActivityForResult(intent, REQUEST_SQL);
				break;
			default:
				break;
		}
	}

	public void setTab() {
		mViewPager.setAdapter(adapter);
		// Keeps up to ten pages on each side alive, so switching tabs does not recreate their news
		// lists.
		mViewPager.setOffscreenPageLimit(10);
		adapter.notifyDataSetChanged();
		mtabPageIndicator.setViewPager(mViewPager);
		mtabPageIndicator.notifyDataSetChanged();
	}

	/**
	 * @category 请求通道
	 */
	private void requestTab() {

		// 2: loading state of the empty layout
		emptyLayout.setErrorType(2);
		asynchttp.addRequest(new KJStringRequest(Link.ChannelLink,
				new Listener<String>() {
					@Override
					public void onSuccess(String t) {
						ChannelResponse result = Parser
								.getChannelResponse(t);
						if (result.responseCode.equals("0")) {

							List<ChannelItem> channelItems = result.data.newsClasses;

							// When the lists differ, each server channel takes values from the
							// stored one with the same classId. Example: server sends classId 5,
							// store has classId 5 with impact "0", so the saved item keeps "0" and
							// stays off the tabs.
							if (!channelList.equals(channelItems)) {
								for (ChannelItem c : channelItems) {
									for (int i = 0; i < channelList.size(); i++) {
										// A stored channel keeps the place and shown state the user gave it.
										if (channelList.get(i).getClassId().equals(c.getClassId())) {
											c.setShowHome(channelList.get(i).getShowHome());
											c.setImpact(channelList.get(i).getImpact());
										}
									}
								}
								dbHelper.insertChannelList(channelItems);
							}
							// Read back from the database so the tabs reflect the merged and saved
							// list.
							tabList = dbHelper.getChannelListByImpact("1");
							if (tabList.size() != 0) {
								emptyLayout.setVisibility(View.GONE);
							}
							if (tabList.size() != 0&& !load) {
								load = true;
								tabLine.setVisibility(View.VISIBLE);
								for (int i = 0; i < tabList.size(); i++) {
									long classId = tabList.get(i).getClassId();
									fragmentMap.put(tabList.get(i).getClassName(), NewsListFragment.newInstance((int) classId)) ;
									fragments.add(fragmentMap.get(tabList.get(i).getClassName()));
								}

								setTab();
							}
						} else if (!load) {
							emptyLayout.setErrorType(3);
						}
					}

					@Override
					public void onError(VolleyError error) {
						super.onError(error);
						// Shown tabs stay in view; the error shows only while there are none.
						if (!load) {
							emptyLayout.setVisibility(View.VISIBLE);
							// 3: error state of the empty layout
							emptyLayout.setErrorType(3);
						}
					}
				}));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		user = UserKeeper.readUser(mActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SQL && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			tabList.clear();
			// The chosen channels arrive as the "show" extra in their new order; the cast assumes
			// an ArrayList was put there.
			tabList = (ArrayList<ChannelItem>) bundle.get("show");
			// Pages are rebuilt in the new order, reusing a cached fragment when the class name is
			// already known.
			fragments.clear();
			for (ChannelItem c:tabList){
				if(fragmentMap.containsKey(c.getClassName())){
						fragments.add(fragmentMap.get(c.getClassName()));
				}else{
						fragmentMap.put(c.getClassName(), NewsListFragment.newInstance((int) c.getClassId().longValue())) ;
						fragments.add(fragmentMap.get(c.getClassName()));
				}
			}
			// Together with POSITION_NONE in the adapter, this makes the pager drop and re-request
			// every page.
			adapter.notifyDataSetChanged();
			mtabPageIndicator.notifyDataSetChanged();
		}
	}

	class TabAdapter extends FragmentStatePagerAdapter {
		public TabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Returns null while no fragments exist; otherwise index i must stay within fragments,
			// which follows tabList.
			return fragments.size()==0? null: fragments.get(i);
		}

		@Override
		public int getCount() {
			return tabList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabList.get(position).getClassName();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone, so after notifyDataSetChanged the pager asks for all
			// pages again and removed or reordered channels show correctly.
			return POSITION_NONE;
		}
	}
}
