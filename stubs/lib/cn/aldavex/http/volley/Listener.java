// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the callbacks of one request or download; AsyncHttp and FileDownloader call them on the main thread.
package cn.aldavex.http.volley;

public abstract class Listener<T> {

	public abstract void onSuccess(T t);

	public void onError(VolleyError error) {
	}

	/** 成功或失败之后都会调用 */
	public void onFinish() {
	}

	public void onProgressChange(long fileSize, long downloadedSize) {
	}
}
