/*
 * Shows a paged list of votes or surveys for one model type, ten per page, with pull-to-refresh
 * and load-more. The type comes in through newInstance as a fragment argument and is read in
 * initData. It then drives each row's status image, the screen title, the request parameters and
 * the web page opened on tap. getVoteListRequest keeps the page number in a field, sends the
 * cached user's session id, and appends parsed entries to voteList, the list behind the adapter.
 * Tapping an entry opens a web view for that vote, or the login screen when the session id is
 * empty.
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
import android.widget.ImageView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;
import cn.aldavex.utils.SystemTool;
import cn.aldavex.widget.AdapterHolder;
import cn.aldavex.widget.KJAdapter;

import com.bumptech.glide.Glide;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.TimeUtil;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.EmptyLayout;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.more.entity.VoteEntity;
import com.aldavex.hbgk.module.more.entity.VoteResponse;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteListFragment extends KJFragment {

	@BindView(id = R.id.listview)
	private XListView listView;

	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	private Activity activity;
	private KJAdapter<VoteEntity> adapter;
	private List<VoteEntity> voteList;
	private User user;
	private Handler handler;
	private Map<String, String> mParams;
	private int page = 1;
	/**
	 * Model type from the arguments. Types 1 and 2 get a status image and a screen title; any
	 * other value, including the 0 left when no arguments were set, gets neither but is still sent
	 * as modelType.
	 */
	private int typeId;
	private long now;
	@BindView(click = true, id = R.id.empty)
	private EmptyLayout emptyLayout;
	
	public static VoteListFragment newInstance(int typeId) {
        VoteListFragment v = new VoteListFragment();
        Bundle b = new Bundle();
        // Stored as a boxed Integer under "typeid"; initData casts it back, so the key and type
        // must match there.
        b.putSerializable("typeid", typeId);
        v.setArguments(b);
        return v;
    }

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		activity = getActivity();
		return LayoutInflater.from(activity).inflate(
				R.layout.fragment_votelist, null);
	}

	@Override
	protected void initData() {
		super.initData();
		voteList = new ArrayList<VoteEntity>();
		user = UserKeeper.readUser(activity);
		Bundle args = getArguments();
        if(args != null){
            typeId = (Integer) args.get("typeid");
        }
        
		
		handler = new Handler();
		mParams = new HashMap<String, String>();
		
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		adapter = new KJAdapter<VoteEntity>(listView, voteList,
				R.layout.item_votelist) {

			@Override
			public void convert(AdapterHolder helper,
					VoteEntity item, boolean isScrolling) {
				// Taken again for each bound row, so the status image follows the clock at bind
				// time.
				now = System.currentTimeMillis();
				// For types 1 and 2 alike, img_end shows only once now is past voteend; before
				// votestart and between the two dates img_doing shows. Other types set no status
				// image.
				switch (typeId) {
				case 1:
					if (now < item.votestart) {
						helper.setImageResource(R.id.vote_status,
								R.mipmap.img_doing);
					} else if (now > item.voteend) {
						helper.setImageResource(R.id.vote_status,
								R.mipmap.img_end);
					} else {
						helper.setImageResource(R.id.vote_status,
								R.mipmap.img_doing);
					}
					break;
				case 2:
					if (now < item.votestart) {
						helper.setImageResource(R.id.vote_status,
								R.mipmap.img_doing);
					} else if (now > item.voteend) {
						helper.setImageResource(R.id.vote_status,
								R.mipmap.img_end);
					} else {
						helper.setImageResource(R.id.vote_status,
								R.mipmap.img_doing);
					}
					break;
				default:
					break;
				}

				helper.setText(R.id.vote_starttime, TimeUtil.getYMD(item.votestart));
				helper.setText(R.id.vote_endtime,TimeUtil.getYMD(item.voteend));
				// Loads the cover through Glide with the application context, center-cropped into
				// the row's icon view.
				Glide.with(activity.getApplicationContext())
						.load(item.imageUrl)
						.centerCrop()
						.into((ImageView) helper.getView(R.id.vote_icon));
				helper.setText(R.id.vote_title, item.title);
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
						getVoteListRequest(true);
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getVoteListRequest(false);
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
					// A title extra is set only for types 1 and 2; other types send none.
					Intent intent = new Intent(activity, GoBackWebviewActivity.class);
					switch (typeId) {
					case 1:
						intent.putExtra("title", "投票");
						break;
					case 2:
						intent.putExtra("title", "调查");
						break;
					default:
						break;
					}
					// position is offset by one for the list header
					String url = Link.VoteLink
							+ "?sid=" + user.sid
							+ "&source=1"
							+ "&voteId=" + voteList.get(position - 1).voteId
							+ "&modelType=" + typeId;	
					// Example: sid abc, voteId 7 and type 2 give
					// VoteLink?sid=abc&source=1&voteId=7&modelType=2.
					intent.putExtra("url", url);
					showActivity(activity, intent);
				}
			}
		});

		getVoteListRequest(true);
	}

	private void getVoteListRequest(final boolean refresh) {
		// A refresh resets to 1, a load-more raises the page by one, and onError lowers it again
		// after a failed load-more.
		page = refresh ? 1 : ++page;
		mParams.clear();
		String url = Link.VoteListLink;
		mParams.put("pageIndex", page + "");
		mParams.put("pageSize", 10 + "");
		mParams.put("modelType", typeId + "");
		// The session id goes with every list request, taken from the user cached at call time,
		// which onActivityResult updates after login.
		mParams.put("sid", user.sid);
		asynchttp.addRequest(new KJStringRequest(url, mParams, null,
				new Listener<String>() {

					@Override
					public void onSuccess(String response) {
						// A refresh clears the rows before parsing, so a refresh with a code other
						// than "0" leaves the list empty.
						if (refresh) {
							voteList.clear();
							adapter.notifyDataSetChanged();
						}
						VoteResponse responseCode = Parser
								.getVoteResponse(response);
						if (responseCode.responseCode.equals("0")) {
							voteList.addAll(responseCode.data);
							adapter.notifyDataSetChanged();
							// The empty layout is hidden and the list shown only when a response
							// with code "0" arrives.
							emptyLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}

					}
					
					@Override
					public void onError(VolleyError error){
						super.onError(error);
						if (!refresh) page--;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops both indicators whichever gesture started the request, then stamps
						// the refresh time in hours and minutes.
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(SystemTool.getDateforHHmm());
					}
				}));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the login screen reloads the user, so a completed login takes effect on
		// the next tap and the next request.
		if (requestCode == StaticNumber.LOGINREQUEST) {
			user = UserKeeper.readUser(activity);
		}
	}

}
