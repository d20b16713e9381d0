// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// one HTTP request (0 GET, 1 POST) with its form body; AsyncHttp sends it, parses the answer through
// parseNetworkResponse and hands the result to the listener.
package cn.aldavex.http.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class Request<T> {

	private final int mMethod;
	private final String mUrl;
	private final Listener<T> mListener;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(10000, 1, 1.0F);

	public Request(int method, String url, Listener<T> listener) {
		mMethod = method;
		mUrl = url;
		mListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public String getParamsEncoding() {
		return "UTF-8";
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}

	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty())
			return null;
		return encodeParameters(params, getParamsEncoding());
	}

	// k=v&k2=v2，null 值按空串
	protected byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null)
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (sb.length() > 0)
						sb.append('&');
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(URLEncoder.encode(entry.getKey(), paramsEncoding)).append('=')
							.append(URLEncoder.encode(value, paramsEncoding));
				}
			return sb.toString().getBytes(paramsEncoding);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported: " + paramsEncoding, e);
		}
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/** 在工作线程解析；解析抛出的异常变成 ParseError */
	public Response<T> parse(NetworkResponse response) {
		try {
			return parseNetworkResponse(response);
		} catch (RuntimeException e) {
			return Response.error(new ParseError(response, e));
		}
	}

	/** 在主线程把结果交给 listener，最后 onFinish */
	public void deliver(Response<T> response) {
		if (mListener == null)
			return;
		if (response.isSuccess())
			mListener.onSuccess(response.result);
		else
			mListener.onError(response.error);
		mListener.onFinish();
	}
}
