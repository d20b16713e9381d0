/*
 * Shows six touchable rows, and each one opens a separate list or posting screen, but only for a
 * user who has a session. The cached User is read from UserKeeper when data is set up, again each
 * time the fragment is shown or hidden, and again after a successful login, so widgetClick tests a
 * session id refreshed at each of those points. A click while the session id is empty opens the
 * login screen instead of the chosen screen.
 */
package com.aldavex.hbgk.module.more.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.more.activity.InteractListActivity;
import com.aldavex.hbgk.module.more.activity.InteractPostActivity;
import com.aldavex.hbgk.module.more.activity.SearchListActivity;
import com.aldavex.hbgk.module.more.activity.SportListActivity;
import com.aldavex.hbgk.module.more.activity.VoteListActivity;
import com.aldavex.hbgk.module.notice.acitvity.NoticeActivity;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;

public class MoreFragment extends KJFragment {
	@BindView(id = R.id.notice, touch = true)
	private LinearLayout lyt_notice;
	@BindView(id = R.id.sign, touch = true)
	private LinearLayout lyt_sign;
	@BindView(id = R.id.vote, touch = true)
	private LinearLayout lyt_vote;
	@BindView(id = R.id.search, touch = true)
	private LinearLayout lyt_search;
	@BindView(id = R.id.submit, touch = true)
	private LinearLayout lyt_submit;
	@BindView(id = R.id.article, touch = true)
	private LinearLayout lyt_article;
	
	@BindView(id = R.id.more_notice)
	private TextView tv_notice;
	@BindView(id = R.id.more_sign)
	private TextView tv_sign;
	@BindView(id = R.id.more_vote)
	private TextView tv_vote;
	@BindView(id = R.id.more_search)
	private TextView tv_search;
	@BindView(id = R.id.more_submit)
	private TextView tv_submit;
	@BindView(id = R.id.more_article)
	private TextView tv_article;
	
	@BindView(id=R.id.more_ballline)
	private LinearLayout ballLine; 
	
	/**
	 * Captured when the view is inflated; the user reads in initData, onHiddenChanged and
	 * onActivityResult and the screen launches in widgetClick all pass it as the context.
	 */
	private Activity mActivity;
	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	private User user;
	private ArrayList<ImageView> mPagers;
	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		mActivity = getActivity();
		return View.inflate(mActivity, R.layout.fragment_more, null);
	}

	@Override
	protected void initData() {
		super.initData();
		// Cached user; its sid decides in widgetClick whether a click opens the chosen screen or
		// the login screen.
		user = UserKeeper.readUser(mActivity);
		mPagers = new ArrayList<ImageView>();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		// Any of the six rows lands here while sid is empty, so login opens whichever row was
		// touched; the chosen screen is not opened afterwards, and the user must tap again once
		// onActivityResult has reloaded the user.
		if (StringUtils.isEmpty(user.sid)) {
			Intent intent = new Intent(mActivity,
					LoginActivity.class);
			startActivityForResult(intent, StaticNumber.LOGINREQUEST);
		} else {
			// Ids not listed fall to default and do nothing.
			switch (v.getId()) {
			case R.id.notice:
				showActivity(mActivity, NoticeActivity.class);
				break;
			case R.id.sign:
				showActivity(mActivity, SportListActivity.class);
				break;
			case R.id.vote:
				showActivity(mActivity, VoteListActivity.class);
				break;
			case R.id.search:
				showActivity(mActivity, SearchListActivity.class);
				break;
			case R.id.submit:
				showActivity(mActivity, InteractPostActivity.class);
				break;
			case R.id.article:
				showActivity(mActivity, InteractListActivity.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hiding and showing, so the cached user matches what UserKeeper holds when
		// the fragment becomes visible again.
		user = UserKeeper.readUser(mActivity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed login (RESULT_OK) reloads the user; a cancelled login keeps the old
		// empty sid, so the next click opens login again.
		if (requestCode == StaticNumber.LOGINREQUEST && resultCode == Activity.RESULT_OK) {
			user = UserKeeper.readUser(mActivity);
		}
	}
}
