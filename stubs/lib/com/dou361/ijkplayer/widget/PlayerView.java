// Stand-in for ijkplayer's PlayerView (the video player widget, not served): plays its play source with Android's
// MediaPlayer on a SurfaceView it puts into the root's `video` view (or the root itself), the thumbnail over it
// while nothing plays. Controls (back, menu, rotation, stream) are not drawn; their setters keep the state.
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dou361.ijkplayer.listener.OnShowThumbnailListener;

public class PlayerView {
	private static final int STATUS_ERROR = -1;
	private static final int STATUS_PLAYING = 1;
	private static final int STATUS_PAUSE = 2;
	private static final int STATUS_COMPLETED = 3;
	/** what the app sets after stopPlay() */
	private static final int STATUS_IDLE = 336;

	private final ImageView ivThumbnail;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private boolean prepared;
	private String playSource;
	private int status = STATUS_IDLE;
	private int seekPosition;
	private boolean pausedByLifecycle;
	private int orientation;
	private int scaleType;
	private boolean netWorkTypeTie;
	private boolean hideSteam, hideBack, hideMenu, hideRotation;

	public PlayerView(Activity activity, View rootView) {
		View box = rootView.findViewById(activity.getResources().getIdentifier("video", "id", activity.getPackageName()));
		ViewGroup parent = (ViewGroup) (box instanceof ViewGroup ? box : rootView);
		FrameLayout frame = new FrameLayout(activity);
		SurfaceView surfaceView = new SurfaceView(activity);
		ivThumbnail = new ImageView(activity);
		ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		frame.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		frame.addView(ivThumbnail, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		parent.addView(frame, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				surfaceHolder = null;
				if (mediaPlayer != null) {
					mediaPlayer.setDisplay(null);
				}
			}
		});
	}

	public PlayerView setPlaySource(String url) {
		if (url != null && !url.equals(playSource)) {
			release();
			seekPosition = 0;
			statusChange(STATUS_IDLE);
		}
		playSource = url;
		return this;
	}

	public PlayerView startPlay() {
		if (playSource == null) {
			return this;
		}
		statusChange(STATUS_PLAYING);
		if (mediaPlayer == null) {
			// Plays through Android's MediaPlayer here, whereas dou361's PlayerView plays through
			// ijkplayer's IjkMediaPlayer inside its own video view.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					mp.seekTo(seekPosition);
					if (status == STATUS_PLAYING) {
						mp.start();
					}
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					seekPosition = 0;
					statusChange(STATUS_COMPLETED);
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					release();
					statusChange(STATUS_ERROR);
					return true;
				}
			});
			try {
				if (surfaceHolder != null) {
					mediaPlayer.setDisplay(surfaceHolder);
				}
				mediaPlayer.setDataSource(playSource);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				Log.e("PlayerView", "cannot play " + playSource, e);
				release();
				statusChange(STATUS_ERROR);
			}
		} else if (prepared) {
			mediaPlayer.start();
		}
		return this;
	}

	public PlayerView stopPlay() {
		release();
		seekPosition = 0;
		statusChange(STATUS_IDLE);
		return this;
	}

	public PlayerView seekTo(int position) {
		seekPosition = position;
		if (prepared) {
			mediaPlayer.seekTo(position);
		}
		return this;
	}

	public void statusChange(int newStatus) {
		status = newStatus;
		ivThumbnail.setVisibility(newStatus == STATUS_PLAYING ? View.GONE : View.VISIBLE);
	}

	public PlayerView showThumbnail(OnShowThumbnailListener listener) {
		if (listener != null) {
			listener.onShowThumbnail(ivThumbnail);
		}
		return this;
	}

	public void onPause() {
		if (status == STATUS_PLAYING) {
			pausedByLifecycle = true;
			if (prepared) {
				seekPosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
			statusChange(STATUS_PAUSE);
		}
	}

	public void onResume() {
		if (pausedByLifecycle) {
			pausedByLifecycle = false;
			startPlay();
		}
	}

	public void onDestroy() {
		release();
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	public int getScreenOrientation() {
		return orientation;
	}

	public PlayerView setProcessDurationOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public PlayerView toggleProcessDurationOrientation() {
		return setProcessDurationOrientation(orientation == 1 ? 0 : 1);
	}

	/**
	 * The scale type is only stored here; dou361's PlayerView applies it to the video it shows.
	 */
	public PlayerView setScaleType(int scaleType) {
		this.scaleType = scaleType;
		return this;
	}

	public PlayerView setNetWorkTypeTie(boolean netWorkTypeTie) {
		this.netWorkTypeTie = netWorkTypeTie;
		return this;
	}

	/**
	 * This setter and the other hide setters below only keep their flag here, since no controls
	 * are drawn; dou361's PlayerView shows or hides the matching control with them.
	 */
	public PlayerView hideSteam(boolean hide) {
		hideSteam = hide;
		return this;
	}

	public PlayerView hideBack(boolean hide) {
		hideBack = hide;
		return this;
	}

	public PlayerView hideMenu(boolean hide) {
		hideMenu = hide;
		return this;
	}

	public PlayerView hideRotation(boolean hide) {
		hideRotation = hide;
		return this;
	}
}
