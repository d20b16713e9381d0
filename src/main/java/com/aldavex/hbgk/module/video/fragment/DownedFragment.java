/*
 * Lists the finished downloads held in BaseApplication.mVideoDownedList. Tapping a row opens the
 * video in OutVideoActivity, and a long press asks for confirmation before deleting the video's
 * file. init points msglist at the shared list. While the fragment is resumed, mUpdate runs every
 * second on a static Handler: it redraws the rows and re-reads the shared list when the downloader
 * raises downedfleash. onResume also rescans the download folder through
 * DownActivity.findDownedVideo.
 */
package com.aldavex.hbgk.module.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;

import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.util.VideoDownLoader;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.module.video.activity.DownActivity;
import com.aldavex.hbgk.module.video.activity.OutVideoActivity;

import java.io.File;
import java.util.ArrayList;

public class DownedFragment extends KJFragment {

	private View view;
	Activity activity;
	private RelativeLayout back;
	@BindView(id = R.id.listview)
	private ListView listview;
	private MyAdapter myAdapter;
	private int mType;
	private ArrayList<VideoEntry> msglist;
	private MyPopurWindow popurWindow;


	/**
	 * Stores type as a Serializable Integer in the arguments; init reads it back with an Integer
	 * cast.
	 */
	public static DownedFragment newInstance(int type) {
		DownedFragment f = new DownedFragment();
		Bundle b = new Bundle();
		b.putSerializable("type", type);
		f.setArguments(b);
		return f;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		activity = getActivity();
		return LayoutInflater.from(activity).inflate(R.layout.fragment_listview, null);
	}

	protected void initData() {
		super.initData();
		init();
	}

	private void init() {
		Bundle args = this.getArguments();
		if (args != null) {
			mType = (Integer) args.get("type");
		}
		myAdapter = new MyAdapter();
		// msglist and the application list are the same object until one of them is reassigned. A
		// null list is replaced by an empty one, so getView never indexes null.
		msglist=BaseApplication.getInstance().mVideoDownedList;
		if(msglist==null){
			msglist=new ArrayList<VideoEntry>();
		}
		listview.setAdapter(myAdapter);
	}

	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		popurWindow = new MyPopurWindow(activity,MyPopurWindow.Number.TWO);
		//关闭弹窗时恢复背景透明度
		popurWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popurWindow.backgroundAlpha(1f);
			}
		});
	}
	
	/**
	 * Reloads msglist only when downedfleash is set, then clears the flag, so each raise causes
	 * one reload; the rows are redrawn on every tick.
	 */
	public Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			if(VideoDownLoader.getInstance().downedfleash){
				msglist=BaseApplication.getInstance().mVideoDownedList;
				if (msglist == null) {
					msglist = new ArrayList<VideoEntry>();
				}
				VideoDownLoader.getInstance().downedfleash=false;
			}
			myAdapter.notifyDataSetChanged();
			// Reschedules itself; onPause removes the pending post, which ends the loop.
			msHandler.postDelayed(this,1000);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		msHandler.postDelayed(mUpdate, 1000);
		// Rebuilds the application list from disk as a new object; msglist keeps its old reference
		// until downedfleash triggers a reload.
		DownActivity.findDownedVideo(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		msHandler.removeCallbacks(mUpdate);
	}
	
	/**
	 * Static, so one handler serves every DownedFragment instance.
	 */
	private static Handler msHandler = new Handler();
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msglist == null ? 0 : msglist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row takes its entry straight from msglist by position, and the handlers below
			// capture it as msg.
			final VideoEntry msg = msglist.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_down, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.down_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(msg.getName())) {
				holder.name.setText(msg.getName());
			} else {
				holder.name.setText("未知视频");
			}
			// Listeners are set again on every bind, so a recycled row always acts on the entry it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,OutVideoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("video", msg);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					//长按响应弹出popurwindow
					popurWindow.setMessage("确定删除?");
					popurWindow.setButtonText("取消", "确定");
					// One popup is shared by all rows, so each long press replaces its listener
					// and the confirm acts on the row pressed last.
					popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
						
						@Override
						public void secondClick(View v) {
							popurWindow.dismiss();
							//删除数据
							try {
								File file = new File(msg.getUrl());
								if (file.exists()) {
									file.delete();
								}
								// The lists change only if the file is really gone, so a delete
								// that fails leaves the row in place with no toast.
								if(!file.exists()){
									// When msglist is the application list itself, the next remove
									// finds nothing and simply returns false.
									BaseApplication.getInstance().mVideoDownedList.remove(msg);
									msglist.remove(msg);
									myAdapter.notifyDataSetChanged();
									toastShow(activity, "删除成功", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								// Reached, for example, when msg.getUrl() is null or the
								// application list is null.
								toastShow(activity, "删除失败", Toast.LENGTH_SHORT);
							}
						}
						
						@Override
						public void firstClick(View v) {
							popurWindow.dismiss();
						}
					});
					popurWindow.show(activity.findViewById(R.id.listview_root));
					// Returning true consumes the long press, so no click follows and the video
					// does not also open.
					return true;
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView name;// 视频名称
		}

	}
}
