/*
 * Screen that hosts a comment list fragment for one news item. initData reads the "newsid" extra
 * (0 when absent), and initWidget passes that value to the fragment it creates, so the id has to
 * be read before the widgets are built. Taps on the root view are forwarded to the fragment's
 * resumeInput.
 */
package com.aldavex.hbgk.module.news.acitivity;

import android.view.View;
import android.widget.LinearLayout;

import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.ui.viewpagerindicator.TabPageIndicator;
import com.aldavex.hbgk.module.news.fragment.CommentListFragment;

/**
 * 评论界面
 *
 */
public class CommentActivity extends BaseActivity {

	@BindView(id = R.id.indicator)
	private TabPageIndicator indicator;

	private LinearLayout lyt_root;
	private CommentListFragment fragment;// 评论列表fragment
	private int newsId;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	public void initData() {
		super.initData();

		newsId = getIntent().getIntExtra("newsid", 0);
		// Routes root taps to this activity's widgetClick.
		findViewById(R.id.comment_root).setOnClickListener(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		showBack();
		setTitlebarText("评论");

		fragment = CommentListFragment.newInstance(newsId);
		changeFragment(R.id.comment_content, fragment);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.comment_root:// 恢复
			// Relies on the fragment created in initWidget and hands it the tapped view.
			fragment.resumeInput(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onBackClick() {
		// Back only finishes this screen.
		finish();
	}
}
