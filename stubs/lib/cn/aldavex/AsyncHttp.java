// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the app's HTTP queue. addRequest reads the request's method, url, body and content type at once on the
// caller's thread (callers clear and refill one params map right after), sends it with HttpURLConnection on a
// worker thread (trying again as its RetryPolicy allows), parses the answer there and hands the result to the
// listener on the main thread. Downloads go through one FileDownloader. It keeps no cache of its own:
// clearCache clears Glide's image caches.
package cn.aldavex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.aldavex.http.volley.AuthFailureError;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.NetworkResponse;
import cn.aldavex.http.volley.Request;
import cn.aldavex.http.volley.Response;
import cn.aldavex.http.volley.RetryPolicy;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.http.volley.toolbox.FileDownloader;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AsyncHttp {

	private static Context msContext;
	private static AsyncHttp msInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private final FileDownloader mDownloader = new FileDownloader(mExecutor);

	private AsyncHttp() {
	}

	public static void setContext(Context context) {
		msContext = context.getApplicationContext();
	}

	public static synchronized AsyncHttp getInstance() {
		if (msInstance == null)
			msInstance = new AsyncHttp();
		return msInstance;
	}

	public void addRequest(Request<?> request) {
		send(request);
	}

	public void addRequest(Object tag, Request<?> request) {
		send(request);
	}

	public FileDownloader getDownloader() {
		return mDownloader;
	}

	public FileDownloader.DownloadController addDownload(String url, String savePath, Listener<Void> listener) {
		return mDownloader.add(savePath, url, listener);
	}

	/** 清除图片的内存和磁盘缓存，完成后在主线程调用 callback */
	public void clearCache(final Runnable callback) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Glide.get(msContext).clearDiskCache();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Glide.get(msContext).clearMemory();
						if (callback != null)
							callback.run();
					}
				});
			}
		});
	}

	private <T> void send(final Request<T> request) {
		final Handler main = new Handler(Looper.getMainLooper());
		final int method = request.getMethod();
		final String url = request.getUrl();
		final byte[] body;
		final String contentType;
		try {
			body = method == 1 ? request.getBody() : null;
			contentType = request.getBodyContentType();
		} catch (AuthFailureError e) {
			main.post(new Runnable() {
				@Override
				public void run() {
					request.deliver(Response.<T>error(e));
				}
			});
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Response<T> response;
				try {
					response = request.parse(perform(method, url, body, contentType, request.getRetryPolicy()));
				} catch (VolleyError e) {
					response = Response.error(e);
				}
				final Response<T> result = response;
				main.post(new Runnable() {
					@Override
					public void run() {
						request.deliver(result);
					}
				});
			}
		});
	}

	private static NetworkResponse perform(int method, String url, byte[] body, String contentType,
			RetryPolicy policy) throws VolleyError {
		while (true) {
			try {
				return open(method, url, body, contentType, policy.getCurrentTimeout());
			} catch (IOException e) {
				policy.retry(new VolleyError(e));
			}
		}
	}

	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

	private static NetworkResponse open(int method, String url, byte[] body, String contentType, int timeout)
			throws IOException, VolleyError {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method == 1 ? "POST" : "GET");
			if (method == 1) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				if (body != null)
					out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1)
					bytes.write(buffer, 0, n);
				in.close();
			}
			if (code < 200 || code > 299)
				throw new VolleyError("HTTP " + code + " " + url);
			String charset = "UTF-8";
			String type = conn.getContentType();
			if (type != null) {
				Matcher m = CHARSET.matcher(type);
				if (m.find())
					charset = m.group(1).replace("\"", "");
			}
			return new NetworkResponse(bytes.toByteArray(), charset);
		} finally {
			conn.disconnect();
		}
	}
}
