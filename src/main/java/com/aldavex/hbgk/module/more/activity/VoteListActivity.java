/*
 * Hosts the vote list fragment under a vote title, passing it a fixed type id of 1; the back
 * button closes the activity.
 */
package com.aldavex.hbgk.module.more.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.more.fragment.VoteListFragment;

public class VoteListActivity extends BaseActivity {
	private int typeId = 1;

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
		setTitlebarText("投票");
		changeFragment(R.id.comment_content,
				VoteListFragment.newInstance(typeId));
	}

	/**
	 * 左侧按钮
	 */
	protected void onBackClick() {
		finish();
	}
}
