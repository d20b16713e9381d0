/*
 * Shows a paged list of sport events fetched from the server, ten per page, with pull-to-refresh
 * and load-more on an XListView. Both gestures wait one second on a Handler and then call
 * getSportListRequest. That method keeps the current page in a field, reuses one parameter map and
 * appends the parsed events to sportList, the list behind the adapter. Tapping an event opens its
 * detail screen with the event id, or the login screen when the cached user has no session id; any
 * return from login reloads that user.
 */
package com.aldavex.hbgk.module.more.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.more.activity.SportActivity;
import com.aldavex.hbgk.module.more.entity.Sport;
import com.aldavex.hbgk.module.more.entity.SportResponse;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SprotListFragment extends KJFragment {

	@BindView(id = R.id.listview)
	private XListView listView;

	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	private Activity activity;
	private KJAdapter<Sport> adapter;
	private List<Sport> sportList;
	private User user;
	private Handler handler;
	private Map<String, String> mParams;
	/**
	 * Last page requested: 1 after a refresh, raised by one for each load-more, and lowered again
	 * when that load-more fails.
	 */
	private int page = 1;

	@BindView(id = R.id.empty, click = true)
	private EmptyLayout emptyLayout;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		activity = getActivity();
		return LayoutInflater.from(activity).inflate(
				R.layout.fragment_default, null);
	}

	@Override
	protected void initData() {
		super.initData();
		user = UserKeeper.readUser(activity);
		// Created with no Looper argument, so the delayed requests below run on the thread that
		// created it.
		handler = new Handler();
		mParams = new HashMap<String, String>();
		sportList = new ArrayList<Sport>();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// Binds each row from the shared sportList: cover image with img_default as the fallback,
		// title, and start and end dates formatted by TimeUtil.getYMD.
		adapter = new KJAdapter<Sport>(listView, sportList,
				R.layout.item_sportlist) {
			@Override
			public void convert(AdapterHolder helper, Sport item,
					boolean isScrolling) {
				helper.setImageByUrl(activity, R.id.item_icon, item.img,
						R.mipmap.img_default);
				helper.setText(R.id.item_title, item.title);
				helper.setText(R.id.item_starttime,
						TimeUtil.getYMD(item.starTime));
				helper.setText(R.id.item_endtime, TimeUtil.getYMD(item.endTime));
			}
		};

		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getSportListRequest(true);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getSportListRequest(false);
					}
				}, 1000);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (StringUtils.isEmpty(user.sid)) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivityForResult(intent, StaticNumber.LOGINREQUEST);
				} else {
					Intent intent = new Intent(activity, SportActivity.class);
					// position is offset by one for the list header
					intent.putExtra("id", sportList.get(position - 1).eventId);
					showActivity(activity, intent);
				}
			}
		});

		// First load, made as a refresh so paging starts at 1.
		getSportListRequest(true);
	}

	private void getSportListRequest(final boolean refresh) {
		// Worked case: with page 2, a load-more asks for page 3; if that fails, page drops back to
		// 2, so the next load-more asks for 3 again. A refresh always resets to 1.
		page = refresh ? 1 : ++page;
		mParams.clear();
		String url = Link.SportListLink;
		mParams.put("pageIndex", page + "");
		mParams.put("pageSize", 10 + "");
		asynchttp.addRequest(new KJStringRequest(url, mParams, null,
				new Listener<String>() {

					@Override
					public void onSuccess(String response) {
						// A refresh empties the list before the response is parsed, so a refresh
						// whose response code is not "0" leaves the list empty.
						if (refresh) {
							sportList.clear();
							adapter.notifyDataSetChanged();
						}
						SportResponse responseCode = Parser
								.getSportResponse(response);
						// Only code "0" adds rows and swaps the empty layout for the list; any
						// other code undoes a load-more's page increment.
						if (responseCode.responseCode.equals("0")) {
							sportList.addAll(responseCode.data);
							adapter.notifyDataSetChanged();
							emptyLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else if (!refresh) {
							page--;
						}

					}

					@Override
					public void onError(VolleyError error) {
						super.onError(error);
						if (!refresh) page--;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops both indicators whichever gesture started the request, then stamps
						// the refresh time as hours and minutes.
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(SystemTool.getDateforHHmm());
					}
				}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rereads the user after any return from login, whatever the result code, so a completed
		// login lets the next tap open the event.
		if (requestCode == StaticNumber.LOGINREQUEST) {
			user = UserKeeper.readUser(activity);

		}
	}

}
