/*
 * Shows the list screen titled 稿件展示 inside the shared activity_comment layout. Back finishes the
 * screen and the search icon opens TopicSearchActivity.
 */
package com.aldavex.hbgk.module.more.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.more.fragment.InteractListFragment;

public class InteractListActivity extends BaseActivity {
	/**
	 * Fixed category id handed to the list fragment; nothing in this class changes it.
	 */
	private int classId = 4;

	/**
	 * 设置布局
	 */
	public void setRootView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		showExtra(R.mipmap.img_search);
		setTitlebarText("稿件展示");
		changeFragment(R.id.comment_content,
				InteractListFragment.newInstance(classId));
	}

	/**
	 * 左侧按钮
	 */
	protected void onBackClick() {
		finish();
	}

	/**
	 * 搜索
	 */
	protected void onExtraClick() {
		showActivity(this, TopicSearchActivity.class);
	}
}
