// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// downloads a url to a file on a worker thread. The bytes go to <path>.tmp, which is renamed to <path> when
// complete; pause stops the transfer and resume goes on from the bytes already in <path>.tmp (a Range request);
// discard stops and deletes <path>.tmp. onProgressChange, then onSuccess or onError, then onFinish run on the
// main thread; pause and discard call nothing.
package cn.aldavex.http.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

public class FileDownloader {

	private static final int RUNNING = 1, PAUSED = 2, FINISHED = 3, DISCARDED = 4;

	private final Executor mExecutor;

	public FileDownloader(Executor executor) {
		mExecutor = executor;
	}

	public DownloadController add(String storeFilePath, String url, Listener<Void> listener) {
		DownloadController controller = new DownloadController(storeFilePath, url, listener);
		controller.start();
		return controller;
	}

	public class DownloadController {
		private final File mStoreFile;
		private final File mTmpFile;
		private final String mUrl;
		private final Listener<Void> mListener;
		private volatile int mStatus;
		private volatile int mRun; // 每次开始加一，旧的传输看到后停下

		DownloadController(String storeFilePath, String url, Listener<Void> listener) {
			mStoreFile = new File(storeFilePath);
			mTmpFile = new File(storeFilePath + ".tmp");
			mUrl = url;
			mListener = listener;
		}

		/** 1 = 下载中 */
		public int getStatus() {
			return mStatus;
		}

		public void pause() {
			if (mStatus == RUNNING)
				mStatus = PAUSED;
		}

		public void resume() {
			if (mStatus == PAUSED)
				start();
		}

		public void discard() {
			int old = mStatus;
			mStatus = DISCARDED;
			if (old != RUNNING)
				mTmpFile.delete(); // 在下载的话由下载线程停下后删除
		}

		private void start() {
			mStatus = RUNNING;
			final int run = ++mRun;
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					synchronized (DownloadController.this) {
						if (run == mRun && mStatus == RUNNING)
							download(run);
					}
				}
			});
		}

		private boolean current(int run) {
			return run == mRun && mStatus == RUNNING;
		}

		private void download(int run) {
			HttpURLConnection conn = null;
			try {
				long done = mTmpFile.length();
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (done > 0)
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK)
					done = 0; // 服务器不认 Range，从头再来
				else if (code != HttpURLConnection.HTTP_PARTIAL)
					throw new IOException("HTTP " + code + " " + mUrl);
				long length = conn.getContentLength();
				long total = length < 0 ? 0 : done + length;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(mTmpFile, done > 0);
				long lastPost = 0;
				try {
					byte[] buffer = new byte[8192];
					int n;
					while (current(run) && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						long now = System.currentTimeMillis();
						if (now - lastPost >= 200) {
							lastPost = now;
							postProgress(total, done);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (!current(run)) {
					if (mStatus == DISCARDED)
						mTmpFile.delete();
					return;
				}
				if (mStoreFile.exists())
					mStoreFile.delete();
				if (!mTmpFile.renameTo(mStoreFile))
					throw new IOException("rename failed: " + mTmpFile);
				mStatus = FINISHED;
				postProgress(total == 0 ? done : total, done);
				post(null);
			} catch (IOException e) {
				if (!current(run)) {
					if (mStatus == DISCARDED)
						mTmpFile.delete();
					return;
				}
				mStatus = FINISHED;
				post(new VolleyError(e));
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}

		private void postProgress(final long total, final long done) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mListener.onProgressChange(total, done);
				}
			});
		}

		private void post(final VolleyError error) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (error == null)
						mListener.onSuccess(null);
					else
						mListener.onError(error);
					mListener.onFinish();
				}
			});
		}
	}
}
