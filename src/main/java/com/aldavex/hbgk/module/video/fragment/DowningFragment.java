/*
 * Lists the in-progress downloads in BaseApplication.mVideoDowningList. Each entry is matched with
 * its FileDownloader.DownloadController from VideoDownLoader.getDownloads(), which drives a round
 * progress bar and a pause or resume label. Tapping a row toggles its controller, and a confirmed
 * long press discards the download and removes it from the map and both lists. While the fragment
 * is resumed, mUpdate redraws every second. When downingfleash is set, it also rebuilds the
 * finished list from disk and re-reads the in-progress list.
 */
package com.aldavex.hbgk.module.video.fragment;

import android.app.Activity;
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

import cn.aldavex.http.volley.toolbox.FileDownloader;
import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;

import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.util.VideoDownLoader;
import com.aldavex.hbgk.common.widget.MyPopurWindow;
import com.aldavex.hbgk.common.widget.RoundProgressBar;
import com.aldavex.hbgk.module.video.activity.DownActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class DowningFragment extends KJFragment {

	private View view;
	private Activity activity;
	private RelativeLayout back;
	@BindView(id = R.id.listview)
	private ListView listview;
	private MyAdapter myAdapter;
	private int mType;
	private ArrayList<VideoEntry> msglist;
	/**
	 * Fetched once when the fragment is constructed. getView and the click handlers use this
	 * reference, while mUpdate calls getInstance() again.
	 */
	private VideoDownLoader mDownloader=VideoDownLoader.getInstance();
	private MyPopurWindow popurWindow;

	/**
	 * Stores type as a Serializable Integer; init casts it back to Integer.
	 */
	public static DowningFragment newInstance(int type) {
		DowningFragment f = new DowningFragment();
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

	private void init() {
		Bundle args = this.getArguments();
		if (args != null) {
			mType = (Integer) args.get("type");
		}
		myAdapter = new MyAdapter();
		// Shares the application's list object. A null list is replaced by an empty one, so
		// getCount and getView never see null.
		msglist=BaseApplication.getInstance().mVideoDowningList;
		if(msglist==null){
			msglist=new ArrayList<VideoEntry>();
		}
		
		listview.setAdapter(myAdapter);
	}
	
	/**
	 * Each raise of downingfleash causes one reload: the finished list is rescanned from disk,
	 * msglist is re-pointed at the in-progress list, and the flag is cleared.
	 */
	public Runnable mUpdate = new Runnable() {
		@Override
		public void run() {
			if(VideoDownLoader.getInstance().downingfleash){
				DownActivity.findDownedVideo(activity);
				msglist=BaseApplication.getInstance().mVideoDowningList;
				if (msglist == null) {
					msglist = new ArrayList<VideoEntry>();
				}
				VideoDownLoader.getInstance().downingfleash=false;
			}
			myAdapter.notifyDataSetChanged();
			// Reschedules itself every 1000 ms until onPause removes it.
			msHandler.postDelayed(this,1000);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		msHandler.postDelayed(mUpdate, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		msHandler.removeCallbacks(mUpdate);
	}

	/**
	 * Static, so one handler serves every DowningFragment instance.
	 */
	private static Handler msHandler = new Handler();

	/**
	 * Formats a millisecond timestamp as year-month-day in the device's default time zone and
	 * locale.
	 */
	public String gettime(long time) {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return formatter.format(calendar.getTime());
	}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			final VideoEntry videoEntry = msglist.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_downing, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.down_name);
				holder.status = (TextView) convertView.findViewById(R.id.down_status);
				holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.downing_progress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (!TextUtils.isEmpty(videoEntry.getName())) {
				holder.name.setText(videoEntry.getName());
			} else {
				holder.name.setText("未知");
			}
			//获取当前下载的视频
			final Map<VideoEntry, FileDownloader.DownloadController> downloads = mDownloader.getDownloads();
			if (downloads.containsKey(videoEntry)) {
				final FileDownloader.DownloadController controller = downloads.get(videoEntry);
				
				// Status 1 takes the pause-label branch, and tapping such a row calls pause(). Any
				// other status shows the resume label, and a tap calls resume().
				if (controller.getStatus() == 1) {
					holder.roundProgressBar.setIsStop(false);
					holder.status.setText("点击暂停");
				} else {
					holder.roundProgressBar.setIsStop(true);
					holder.status.setText("点击继续下载");
				}

				// Percentage computed in float: e.g. 2,500,000 downloaded of 10,000,000 total
				// gives 250,000,000 / 10,000,000 = 25. A zero total gives Infinity, which the cast
				// turns into Integer.MAX_VALUE, or NaN for 0/0, which becomes 0.
				int progress = (int) (mDownloader.getDownloaded(videoEntry) * 100.0F / mDownloader
						.getTotalSize(videoEntry));
				holder.roundProgressBar.setProgress(progress);
				// Final copy, so the click listener can update this row's labels.
				final ViewHolder holder1 = holder;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (controller.getStatus() == 1) {
							controller.pause();
							holder1.roundProgressBar.setIsStop(false);
							holder1.status.setText("点击开始");
						} else {
							controller.resume();
							holder1.roundProgressBar.setIsStop(true);
							holder1.status.setText("点击暂停");
						}
						// Rebinds the visible rows, and getView then resets the labels from
						// controller.getStatus().
						MyAdapter.this.notifyDataSetChanged();
					}
				});
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						//长按响应弹出popurwindow删除这条信息
						popurWindow.setMessage("确定删除?");
						popurWindow.setButtonText("取消", "确定");
						popurWindow.setButtonClickListener(new MyPopurWindow.ButtonClickListener() {
							
							@Override
							public void secondClick(View v) {
								popurWindow.dismiss();
								//删除下载条目
								controller.discard();
								downloads.remove(videoEntry);
								BaseApplication.getInstance().mVideoDowningList.remove(videoEntry);
								msglist.remove(videoEntry);
								myAdapter.notifyDataSetChanged();
								toastShow(activity, "删除成功", Toast.LENGTH_SHORT);
							}
							
							@Override
							public void firstClick(View v) {
								popurWindow.dismiss();
							}
						});
						// Anchors the popup on the activity's listview_root view, so the host
						// layout must contain that id.
						popurWindow.show(activity.findViewById(R.id.listview_root));
						// Returning true consumes the long press, so the row's click toggle does
						// not also run.
						return true;
					}
				});
			} else {
				holder.status.setText("");
				holder.roundProgressBar.setProgress(0);
				// Clears the listeners because rows are recycled; otherwise a row would keep
				// acting on the controller of the entry it showed before.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;// 视频名称
			RoundProgressBar roundProgressBar;// 下载进度显示条
			TextView status;//下载状态
		}

	}
}
