// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// timeout in ms, how many more tries, and how much each try's timeout grows.
package cn.aldavex.http.volley;

public class DefaultRetryPolicy implements RetryPolicy {

	private int mTimeoutMs;
	private int mRetries;
	private final int mMaxRetries;
	private final float mBackoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		mTimeoutMs = initialTimeoutMs;
		mMaxRetries = maxNumRetries;
		mBackoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return mTimeoutMs;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		if (++mRetries > mMaxRetries)
			throw error;
		mTimeoutMs += (int) (mTimeoutMs * mBackoffMultiplier);
	}
}
