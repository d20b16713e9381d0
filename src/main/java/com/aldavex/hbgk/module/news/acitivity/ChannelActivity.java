/*
 * Channel management screen with two grids backed by two lists loaded once from DBHelper. The
 * adapters hold the same list objects the click handlers change, so a tap moves the tapped channel
 * to the end of the other list and both grids refresh. Leaving by the title-bar back or the system
 * back runs saveChannel. It rewrites the stored channels from both lists, returns the shown list
 * as the "show" extra with RESULT_OK and finishes.
 */
package com.aldavex.hbgk.module.news.acitivity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.aldavex.ui.BindView;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.aldavex.greendao.ChannelItem;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.db.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：点击频道在“我的频道”和“更多频道”之间移动，返回时保存
 */
public class ChannelActivity extends BaseActivity {
	@BindView(id = R.id.channel_show)
	private GridView gv_show;
	@BindView(id = R.id.channel_hide)
	private GridView gv_hide;

	private DBHelper dbHelper;
	private ArrayList<ChannelItem> showList;
	private List<ChannelItem> hideList;
	private KJAdapter<ChannelItem> showAdapter;
	private KJAdapter<ChannelItem> hideAdapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_channel);
	}

	@Override
	public void initData() {
		super.initData();
		dbHelper = DBHelper.getInstance(this);
		// Kept as an ArrayList, which putExtra accepts as a Serializable in saveChannel; the
		// hidden list is used as DBHelper returns it.
		showList = new ArrayList<ChannelItem>(dbHelper.getChannelListByImpact("1"));
		hideList = dbHelper.getChannelList("0");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("频道管理");
		showAdapter = new ChannelAdapter(gv_show, showList);
		hideAdapter = new ChannelAdapter(gv_hide, hideList);
		gv_show.setAdapter(showAdapter);
		gv_hide.setAdapter(hideAdapter);
		gv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove(position) returns the tapped item, which is appended to the other list;
				// position is the grid's index, which matches showList because the adapter shows
				// that list in order.
				hideList.add(showList.remove(position));
				showAdapter.notifyDataSetChanged();
				hideAdapter.notifyDataSetChanged();
			}
		});
		gv_hide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showList.add(hideList.remove(position));
				showAdapter.notifyDataSetChanged();
				hideAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 保存频道，把显示的频道按顺序带回
	 */
	private void saveChannel() {
		// Clears all stored channels first, then writes the shown and hidden ones back, so what is
		// stored mirrors the two lists in their current order.
		dbHelper.clearChannelItem();
		dbHelper.updateChannelListOn(showList);
		dbHelper.updateChannelListOff(hideList);
		Intent intent = new Intent();
		intent.putExtra("show", showList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onBackClick() {
		saveChannel();
	}

	@Override
	public void onBackPressed() {
		// Does not call super; saveChannel ends with finish(), which closes the screen.
		saveChannel();
	}

	class ChannelAdapter extends KJAdapter<ChannelItem> {
		public ChannelAdapter(GridView view, List<ChannelItem> list) {
			super(view, list, android.R.layout.simple_list_item_1);
		}

		@Override
		public void convert(AdapterHolder helper, ChannelItem item, boolean isScrolling) {
			helper.setText(android.R.id.text1, item.getClassName());
		}
	}
}
