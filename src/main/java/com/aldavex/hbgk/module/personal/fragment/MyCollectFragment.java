/*
 * Shows the signed-in user's collected news items as a paged pull-to-refresh list and lets the
 * user remove items. getMyCollectRequest keeps the current page in a field. A refresh resets the
 * page to 1 and clears the list when the reply arrives. A load-more moves to the next page and
 * steps back if the request fails. Pull gestures send their request after a one-second delay
 * through the handler. A tap opens a video or a news detail screen by detailType. A long press
 * opens a reused two-button popup whose confirm button sends an un-collect request and removes the
 * row once the server accepts it. mParams is shared by both requests and cleared before each.
 */
package com.aldavex.hbgk.module.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;
import com.aldavex.hbgk.module.news.entity.CollectResponse;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.video.activity.VideoOnlineActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectFragment extends KJFragment {

	/**
	 * The inflated root, kept so itemDialog can find the R.id.root anchor for the popup.
	 */
	private View view;
	@BindView(click = true, id = R.id.empty)
	private EmptyLayout emptyLayout;
	@BindView(id = R.id.listview)
	private XListView listView;

	/**
	 * Used only to delay the pull-to-refresh and load-more requests by one second.
	 */
	private Handler handler = new Handler();
	private User user;
	private Activity activity;
	private KJAdapter<News> adapter;
	/**
	 * Backs the adapter. Listener positions here are one ahead of indices, so position 1 maps to
	 * collectList.get(0).
	 */
	private List<News> collectList;
	private MyPopurWindow popurWindow;

	// 一页刷新的数量
	private static final int REFRESHLENGTH = 10;
	// 当前的页码
	private int page = 1;
	private AsyncHttp asynchttp = AsyncHttp.getInstance();

	private Map<String, String> mParams;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		view = LayoutInflater.from(activity).inflate(R.layout.fragment_search, null);
		return view;
	}

	@Override
	protected void initData() {
		super.initData();
		user = UserKeeper.readUser(activity);
		mParams = new HashMap<String, String>();
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		collectList = new ArrayList<News>();

		adapter = new KJAdapter<News>(listView, collectList, R.layout.item_mycollect) {
			@Override
			public void convert(AdapterHolder helper, News item, boolean isScrolling) {
				helper.setText(R.id.collect_title, item.getTitle());
				helper.setText(R.id.collect_time, TimeUtil.getYMD(item.getCreateTime()));
				// iconUrls is comma-separated and only the first entry is shown, so "a.jpg,b.jpg"
				// shows a.jpg; an empty string splits into one empty entry.
				String[] icons = item.getIconUrls().split(",");
				helper.setImageByUrl(activity, R.id.collect_icon, icons[0]);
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
						// 刷新
						getMyCollectRequest(true);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// 加载更多
						getMyCollectRequest(false);
					}
				}, 1000);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// detailType "3" opens the video screen and any other value opens news detail;
				// both receive the item as the "news" extra.
				if (collectList.get(position - 1).getDetailType().equals("3")) {
					intent.setClass(activity, VideoOnlineActivity.class);
				} else {
					intent.setClass(activity, NewsDetailActivity.class);
				}
				bundle.putSerializable("news", collectList.get(position - 1));
				intent.putExtras(bundle);
				showActivity(activity, intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				itemDialog(position);
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});

		// Built once and reused; itemDialog swaps its button listener on each long press.
		popurWindow = new MyPopurWindow(activity, MyPopurWindow.Number.TWO);
		popurWindow.setMessage("是否取消收藏");
		popurWindow.setButtonText("取消", "确定");
		popurWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full background opacity whenever the popup closes, whichever button
				// closed it.
				popurWindow.backgroundAlpha(1f);
			}
		});
		// Loads page 1 as soon as the widgets are ready.
		getMyCollectRequest(true);
	}

	/**
	 * 获取收藏信息
	 * 
	 * @param refresh
	 *            true 从第一页重新加载，false 加载下一页
	 */
	private void getMyCollectRequest(boolean refresh) {
		// Cleared because the un-collect request fills the same map.
		mParams.clear();
		if (refresh) {
			page = 1;
		} else {
			// Load-more asks for the next page, so after page 2 has loaded it requests page 3.
			page++;
		}
		String url = Link.MyCollectLink;
		mParams.put("sid", user.sid);
		mParams.put("pageIndex", "" + page);
		mParams.put("pageSize", "" + REFRESHLENGTH);
		asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				// On a refresh, the list is emptied when the reply arrives, before its code is
				// checked. Old rows stay visible until then, but a non-zero code also leaves the
				// list empty.
				if (refresh) {
					collectList.clear();
					adapter.notifyDataSetChanged();
				}
				CollectResponse collectResponse = Parser.getCollectResponse(response);
				// Only code "0" appends rows and hides the empty layout.
				if (collectResponse.responseCode.equals("0")) {
					collectList.addAll(collectResponse.data.result);
					adapter.notifyDataSetChanged();
					emptyLayout.setVisibility(View.GONE);
				} else {
					// A rejected load-more steps the page back, so if page 3 fails the next
					// attempt asks for page 3 again.
					if (!refresh) page--;
					toastShow(activity, collectResponse.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				// A network error rolls back the same way; after a failed refresh the page stays
				// at 1.
				if (!refresh) page--;
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops both the refresh and load-more indicators, so whichever gesture started
				// the request is ended.
				listView.stopRefresh();
				listView.stopLoadMore();
				listView.setRefreshTime(SystemTool.getDateforHHmm());
			}

		}));
	}

	/**
	 * 取消收藏
	 * 
	 * @param position
	 *            列表中的位置
	 */
	private void canceCollectRequest(final int position) {
		mParams.clear();
		String url = Link.NewsCollectLink;
		mParams.put("sid", user.sid);
		// isAttention "0" with the item's id asks the server to un-collect it.
		mParams.put("newsId", "" + collectList.get(position - 1).getId());
		mParams.put("isAttention", "" + 0);
		asynchttp.addRequest(new KJStringRequest(url, mParams, null, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				CollectResponse collectResponse = Parser.getCollectResponse(response);
				if (collectResponse.responseCode.equals("0")) {
					BaseApplication.getInstance().showToast(activity, "取消收藏", Toast.LENGTH_SHORT);
					// The row is looked up by the position captured when the popup opened, then
					// removed by object.
					collectList.remove(collectList.get(position - 1));
					adapter.notifyDataSetChanged();
				} else {
					BaseApplication.getInstance().showToast(activity, collectResponse.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				emptyLayout.setErrorType(3);
			}

		}));
	}

	/**
	 * 列表item长按弹出Dialog
	 * 
	 * @param position
	 */
	private void itemDialog(final int position) {
		// The listener is replaced on every long press, so the confirm button acts on the row just
		// pressed.
		popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {

			@Override
			public void firstClick(View v) {
				popurWindow.dismiss();
			}

			@Override
			public void secondClick(View v) {
				// The request is sent before dismissing, and the dismiss fires the listener that
				// restores opacity.
				canceCollectRequest(position);
				popurWindow.dismiss();
			}
		});

		popurWindow.show(view.findViewById(R.id.root));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 after any returning activity, whatever the request or result code.
		getMyCollectRequest(true);
	}

}
