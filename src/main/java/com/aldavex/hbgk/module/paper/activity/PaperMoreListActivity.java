/*
 * Hosts a new PaperMoreListFragment in the content container of the shared comment layout under a
 * fixed title; the back button only finishes the activity.
 */
package com.aldavex.hbgk.module.paper.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.paper.fragment.PaperMoreListFragment;

public class PaperMoreListActivity extends BaseActivity {


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("更多");
		// A fresh fragment is created each time initWidget runs.
		changeFragment(R.id.comment_content, new PaperMoreListFragment());

	}

	@Override
	protected void onBackClick() {
		finish();
	}

}
