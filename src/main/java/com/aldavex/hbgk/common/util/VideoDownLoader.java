/*
 * Keeps one shared downloader that saves each video entry to an .mp4 file under the app's files
 * directory and tracks its progress for any registered listeners. setContext must run once before
 * getInstance, because it is what creates the instance. addRequest passes the entry's URL and
 * local path to the shared FileDownloader and stores the controller it returns. The download
 * callback then updates the progress, byte-count and size maps and forwards each event to the
 * listeners. On finish it moves the entry from the application's downloading list to its
 * downloaded list, with the entry's URL replaced by the local path. This class only ever sets the
 * two public flags to true, on finish or on error.
 */
package com.aldavex.hbgk.common.util;

import android.content.Context;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.http.volley.toolbox.FileDownloader;

import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDownLoader {

	/**
	 * Set together with msInstance by setContext, and read by addRequest to find the files
	 * directory.
	 */
	private static Context msContext;
	private static VideoDownLoader msInstance;

	private FileDownloader mDownloader;
	/**
	 * These maps are HashMaps keyed by VideoEntry, so lookups depend on VideoEntry's equals and
	 * hashCode.
	 */
	private Map<VideoEntry, FileDownloader.DownloadController> mDownloadCtrl = new HashMap<VideoEntry, FileDownloader.DownloadController>();
	/**
	 * Fraction of the file downloaded, stored on each progress callback; it is 0 while the total
	 * size is 0.
	 */
	private Map<VideoEntry, Float> mDownloadP = new HashMap<VideoEntry, Float>();
	/**
	 * Byte counts are not cleared on finish, error or remove(), so the getters keep returning the
	 * last reported values.
	 */
	private Map<VideoEntry, Long> mDownloaded = new HashMap<VideoEntry, Long>();
	private Map<VideoEntry, Long> mTotalSize = new HashMap<VideoEntry, Long>();
	private List<Listener> mListeners = new ArrayList<Listener>();

	public boolean downingfleash = false;
	public boolean downedfleash = false;
	private VideoDownLoader(Context tContext) {
		mDownloader = AsyncHttp.getInstance().getDownloader();
	}

	/**
	 * A second call throws IllegalStateException once an instance exists, so the context can be
	 * set only once.
	 */
	public static synchronized void setContext(Context tContext) {
		if (msInstance != null) {
			throw new IllegalStateException(
					"Context class was "
							+ msContext
							+ " but is trying to be set to "
							+ tContext);
		}

		msContext = tContext;
		msInstance = new VideoDownLoader(msContext);
	}

	/**
	 * Throws until setContext has created the instance.
	 */
	public static synchronized VideoDownLoader getInstance() {
		if (msInstance == null) {
			throw new IllegalStateException(
					"Call setContext(Context)"
							+ " to create LocationApi instance first!!!");
		}

		return msInstance;
	}

	public void addRequest(final VideoEntry tVideoEntryObj) {


		//文件下载全路径
		File mfile = new File(msContext.getFilesDir().getAbsolutePath()
				+ "/download/video/");
		// Creates the parent directory so the downloader has somewhere to write the file.
		if (!mfile.exists()) {
			mfile.mkdirs();
		}

		// For example, an entry named intro maps to <filesDir>/download/video/intro.mp4, so two
		// entries with the same name share one path.
		final String tDownloadPath = msContext.getFilesDir().getAbsolutePath()
				+ "/download/video/" + tVideoEntryObj.getName() + ".mp4";

		File tTempFile = new File(tDownloadPath + ".tmp");
		if (tTempFile.exists()) {
			tTempFile.delete();
		}
		FileDownloader.DownloadController controller = mDownloader.add(tDownloadPath,
				tVideoEntryObj.getUrl(), new cn.aldavex.http.volley.Listener<Void>() {

					@Override
					public void onSuccess(Void response) {

						for (Listener listener : mListeners) {
							listener.onSuccess(tVideoEntryObj);
						}
					}

					@Override
					public void onFinish() {
						// Listeners are notified before the bookkeeping below, so during their
						// onFinish the entry is still in mDownloadCtrl and in the downloading
						// list.
						for (Listener listener : mListeners) {
							listener.onFinish(tVideoEntryObj);
						}

						mDownloadCtrl.remove(tVideoEntryObj);
						mDownloadP.remove(tVideoEntryObj);
						BaseApplication.getInstance().mVideoDowningList.remove(tVideoEntryObj);
						// From here on the entry's URL holds the local file path rather than the
						// remote address.
						tVideoEntryObj.setUrl(tDownloadPath);
						BaseApplication.getInstance().mVideoDownedList.add(tVideoEntryObj);
						downedfleash = true;
						downingfleash = true;
						tVideoEntryObj.getUrl();
					}

					@Override
					public void onError(VolleyError error) {
						for (Listener listener : mListeners) {
							listener.onError(tVideoEntryObj);
						}
						// On error the entry loses its controller and progress and gets the local
						// path as its URL, but it is not moved between the application's lists.
						mDownloadCtrl.remove(tVideoEntryObj);
						tVideoEntryObj.setUrl(tDownloadPath);
						mDownloadP.remove(tVideoEntryObj);
						downedfleash = true;
						downingfleash = true;
					}

					@Override
					public void onProgressChange(long fileSize,
							long downloadSize) {

						float pro = 0;

						// A size of 0 gives progress 0 and avoids a division by zero; for example,
						// 25 of 100 bytes gives 0.25.
						if (fileSize == 0) {

							pro = 0;

						} else {

							pro = downloadSize / (float) fileSize;

						}

						// The maps are updated before listeners run, so a listener that calls the
						// getters sees the new values.
						mDownloadP.put(tVideoEntryObj, pro);
						mDownloaded.put(tVideoEntryObj, downloadSize);
						mTotalSize.put(tVideoEntryObj, fileSize);

						for (Listener listener : mListeners) {
							listener.onProgressChanged(tVideoEntryObj, pro);
						}
					}
				});

		mDownloadCtrl.put(tVideoEntryObj, controller);

	}

	public void addListener(Listener listener) {
		// Nothing checks for duplicates, so a listener added twice receives every event twice.
		mListeners.add(listener);
	}

	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Only the controller and progress are dropped; the byte counts stay.
	 */
	public void remove(VideoEntry tVideoEntryObj) {
		mDownloadCtrl.remove(tVideoEntryObj);
		mDownloadP.remove(tVideoEntryObj);
	}

	public float getProgress(VideoEntry tVideoEntryObj) {
		Float progress = mDownloadP.get(tVideoEntryObj);
		// Unknown entries report 0.
		return progress == null ? 0 : progress;
	}

	public long getDownloaded(VideoEntry tVideoEntryObj) {
		Long downloaded = mDownloaded.get(tVideoEntryObj);
		return downloaded == null ? 0 : downloaded;
	}

	public long getTotalSize(VideoEntry tVideoEntryObj) {
		Long totalsize = mTotalSize.get(tVideoEntryObj);
		return totalsize == null ? 0 : totalsize;
	}

	/**
	 * This returns the live map, so changes made through it affect this downloader.
	 */
	public Map<VideoEntry, FileDownloader.DownloadController> getDownloads() {
		return mDownloadCtrl;
	}

	public interface Listener {

		public void onSuccess(VideoEntry tVideoEntryObj);

		public void onFinish(VideoEntry tVideoEntryObj);

		public void onError(VideoEntry tVideoEntryObj);

		public void onProgressChanged(VideoEntry tVideoEntryObj, float progress);
	}

}
