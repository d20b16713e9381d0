// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the timeout of the next try, and whether a failed try is tried again.
package cn.aldavex.http.volley;

public interface RetryPolicy {

	int getCurrentTimeout();

	/** 再试一次前调用；不再重试时抛出 error */
	void retry(VolleyError error) throws VolleyError;
}
