/*
 * Hosts a PaperDateFragment for the "date" extra of the intent in the shared comment layout, under
 * a fixed title; the back button only finishes the activity.
 */
package com.aldavex.hbgk.module.paper.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.paper.fragment.PaperDateFragment;

public class PaperDateActivity extends BaseActivity {

	private String date;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void initData() {
		super.initData();
		date = getIntent().getStringExtra("date");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("版面");
		// Relies on initData having read date; a missing extra passes null to the fragment.
		changeFragment(R.id.comment_content, PaperDateFragment.newInstance(date));
	}

	@Override
	protected void onBackClick() {
		finish();
	}

}
