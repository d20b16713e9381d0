/*
 * Shows a paged list of videos for one class id, passed in through newInstance's arguments.
 * getVideoListRequest posts the class id, page index, page size and, when present, the user's sid.
 * A refresh resets to page 1 and replaces the list, while load-more advances the page and appends
 * to it. Pull-to-refresh and load-more each wait one second before calling getVideoListRequest,
 * and tapping the empty layout retries with a refresh.
 */
package com.aldavex.hbgk.module.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.news.entity.NewsResponse;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListFragment extends KJFragment {
	private Activity activity;
	private int typeId;
	private User user;
	@BindView(id = R.id.listview, click = false)
	private XListView listView;
	@BindView(id = R.id.empty, click = true)
	private EmptyLayout emptyLayout;
	private Map<String, String> mParam;
	private List<News> newsList;
	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	private KJAdapter<News> adapter;
	private Handler handler;
	private int page = 1;

	/**
	 * Stores the class id in the arguments, where initData reads it back.
	 */
	public static VideoListFragment newInstance(int typeid) {
		VideoListFragment v = new VideoListFragment();
		Bundle b = new Bundle();
		b.putSerializable("typeid", typeid);
		v.setArguments(b);
		return v;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		this.activity = getActivity();

		return LayoutInflater.from(activity).inflate(R.layout.fragment_default, null);
	}

	@Override
	protected void initData() {
		super.initData();

		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, typeId keeps its default of 0.
			typeId = (Integer) args.get("typeid");
		}

		newsList = new ArrayList<>();
		mParam = new HashMap<>();
		handler = new Handler();
		user = UserKeeper.readUser(activity);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);


		adapter = new KJAdapter<News>(listView, newsList, R.layout.item_video_1p) {
			@Override
			public void convert(AdapterHolder helper, News item,
			                    boolean isScrolling) {
				String[] urls = item.getIconUrls().split(",");
				// String.split drops trailing empty strings, so an icon string made only of commas
				// gives an empty array. In that case no image is set.
				if (urls.length > 0) {
					helper.setImageByUrl(activity, R.id.item_icon1, urls[0], R.mipmap.img_default);

				}

				helper.setText(R.id.item_title, item.getTitle());
				helper.setText(R.id.item_praise, item.getLikes());
				helper.setText(R.id.item_read, item.getHints());
				helper.setText(R.id.item_brief, item.getTitle());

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
						getVideoListRequest(true);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getVideoListRequest(false);
					}
				}, 1000);

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			// The empty layout is bound with click enabled, so tapping it reaches here and reloads
			// from page 1.
			case R.id.empty:
				getVideoListRequest(true);
				break;
		}
	}

	private void getVideoListRequest(final boolean refresh) {

		// 2: loading state of the empty layout
		emptyLayout.setErrorType(2);

		mParam.clear();
		// Load-more increments page before the request. For example, page 3 becomes 4, and if the
		// request fails, onError rolls it back to 3 so the next attempt asks for page 4 again.
		if (refresh) {
			page = 1;
		} else {
			++page;
		}

		String url = Link.NewsDetailLink;

		mParam.put("classId", "" + typeId);
		mParam.put("pageIndex", "" + page);
		mParam.put("pageSize", "" + StaticNumber.REFRESHLENGTH);
		// The sid is sent only when the stored user has a non-empty one.
		if (!StringUtils.isEmpty(user.sid)) {
			mParam.put("sid", user.sid);
		}

		asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				// On a refresh the list is cleared even when the response code is not "0". In that
				// case the list is left empty and a toast shows the message.
				if (refresh) {
					newsList.clear();
					adapter.notifyDataSetChanged();
				}

				NewsResponse result = Parser.getNewsResponse(response);
				if (result.responseCode.equals("0")) {
					newsList.addAll(result.data.result);
					adapter.notifyDataSetChanged();
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					toastShow(activity, result.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				// A failed refresh empties the list. A failed load-more keeps the loaded items and
				// undoes the page increment.
				if (refresh) {
					newsList.clear();
					adapter.notifyDataSetChanged();
				} else {
					page--;
				}

				emptyLayout.setErrorType(3);
			}

			@Override
			public void onFinish() {
				// Runs when the request ends: it stops both pull indicators and stamps the refresh
				// time as hours:minutes.
				super.onFinish();

				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(SystemTool.getDateforHHmm());

			}
		}));

	}
}
