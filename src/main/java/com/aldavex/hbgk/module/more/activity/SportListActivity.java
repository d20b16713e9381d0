/*
 * Hosts the event list fragment under an event sign-up title, reusing the comment layout's content
 * container; the back button closes the activity.
 */
package com.aldavex.hbgk.module.more.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.more.fragment.SprotListFragment;

public class SportListActivity extends BaseActivity {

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
		setTitlebarText("活动报名");
		changeFragment(R.id.comment_content, new SprotListFragment());
	}

	/**
	 * 左侧按钮
	 */
	protected void onBackClick() {
		finish();
	}
}
