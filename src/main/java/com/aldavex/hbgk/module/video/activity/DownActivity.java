/*
 * Hosts a two-page pager of fragments, finished downloads then downloads in progress, with a tab
 * indicator bound to it. initData reads which page to open and rebuilds the finished list from
 * disk. initWidget creates the adapter and then calls init to fill the pager. findDownedVideo is
 * static and both fragments call it to refresh the application-wide finished list.
 */
package com.aldavex.hbgk.module.video.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.ui.viewpagerindicator.TabPageIndicator;
import com.aldavex.hbgk.module.video.fragment.DownedFragment;
import com.aldavex.hbgk.module.video.fragment.DowningFragment;

import java.io.File;
import java.util.ArrayList;

public class DownActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TabPageIndicator tabIndicator;
	/**
	 * Titles are indexed by page, in the order init adds the fragments: index 0 is the finished
	 * tab and index 1 the in-progress tab.
	 */
	private final static String[] titles = { "下载完成" ,"正在下载"};
	private ArrayList<Fragment> fragmentlist;
	private MyAdapter adapter;
	private int firstpage;//第几个fragment

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_down);
	}

	public void initData() {
		super.initData();
		// Defaults to 1, so without the extra the second (in-progress) page opens first.
		firstpage=getIntent().getIntExtra("first", 1);
		findDownedVideo(this);
		
	}

	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("缓存视频");
		adapter = new MyAdapter(getSupportFragmentManager());
		init();
	}

	@Override
	protected void onBackClick() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void init() {
		fragmentlist=new ArrayList<Fragment>();
		fragmentlist.add(DownedFragment.newInstance(0));
		fragmentlist.add(DowningFragment.newInstance(0));
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(adapter);
		// A limit of 2 covers both pages, so neither fragment is torn down while the other is
		// shown.
		mViewPager.setOffscreenPageLimit(2);
		adapter.notifyDataSetChanged();
		tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		tabIndicator.setViewPager(mViewPager);
		// Reads firstpage, so initData must already have run.
		tabIndicator.setCurrentItem(firstpage);
	}

	class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(final FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentlist.get(position);
		}

		@Override
		public int getCount() {
			return  fragmentlist.size();
		}
		
		public CharSequence getPageTitle(final int position) {
			return titles[position % titles.length];
		}

		@Override
		public void destroyItem(final View container, final int position, final Object object) {
			super.destroyItem(container, position, object);
		}
	}
	
	/**
	 * Replaces BaseApplication.mVideoDownedList with one VideoEntry per .mp4 file in the download
	 * folder; e.g. "lesson.mp4" gets name "lesson" and url set to its absolute path.
	 */
	public static void findDownedVideo(Context context){
		String path =context.getFilesDir().getAbsolutePath()+"/download/video/";//文件结构
		try {
			File folder = new File(path);
			// Gives null if the folder is absent, and the loop then throws; the catch logs it and
			// the shared list keeps its old value.
			File[] files = folder.listFiles();// 列出所有文件
			// 将所有mp4文件存入list中
			ArrayList<VideoEntry> videoEntries = new ArrayList<VideoEntry>();
			for (File file : files) {
				String name = file.getName();
				// A name shorter than four characters makes substring throw, which ends the whole
				// scan the same way.
				if (name.substring(name.length() - 4).equals(".mp4")) {
					VideoEntry videoEntry = new VideoEntry();
					videoEntry.setName(name.substring(0, name.length() - 4));
					videoEntry.setUrl(file.getAbsolutePath().toString());
					videoEntries.add(videoEntry);
				}
			}
			// Assigns a new list object, so anyone still holding the old reference keeps seeing
			// the old contents.
			BaseApplication.getInstance().mVideoDownedList=videoEntries;
		} catch (Exception e) {
			Log.i("DownActivity", e.toString());
		}
	}

}
