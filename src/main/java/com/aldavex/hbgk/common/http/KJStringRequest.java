/*
 * A string request that sends GET with the parameters passed through formatUrl, or POST with
 * either form parameters or an HttpEntity body. The constructors choose method code 0 or 1 and
 * store the arguments and the entity. getBody and getBodyContentType then both branch on whether
 * an entity exists. Responses are decoded as text in the response charset, and every request gets
 * a fixed retry policy.
 */
package com.aldavex.hbgk.common.http;

import android.content.Context;

import cn.aldavex.http.volley.AuthFailureError;
import cn.aldavex.http.volley.DefaultRetryPolicy;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.NetworkResponse;
import cn.aldavex.http.volley.Response;
import cn.aldavex.http.volley.RetryPolicy;
import cn.aldavex.http.volley.toolbox.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;

public class KJStringRequest extends BaseRequest<String> {

	private Map<String, String> mArgs;
	private HttpEntity mHttpEntity;
	private Context context;

	public KJStringRequest(int method, String url,
			Listener<String> listener) {
		super(method, url, listener);
	}

	// 0 = GET
	public KJStringRequest(String url, Listener<String> listener) {
		super(0, url, listener);
	}

	public KJStringRequest(String url, Map<String, String> params,
			Listener<String> listener) {
		super(0, formatUrl(url, params), listener);
	}

	// 1 = POST
	public KJStringRequest(String url, Map<String, String> params,
			RequestParams requestParams, Listener<String> listener) {
		// With requestParams, the parameters go into the URL and the body comes from the entity.
		// Without it, the plain URL is used and getBody encodes the parameters. If getEntity
		// throws, mHttpEntity stays null and the body falls back to the encoded parameters.
		super(1,
				requestParams != null ? formatUrl(url, params) : url, listener);
		mArgs = params;
		if (requestParams != null)
			try {
				mHttpEntity = requestParams.getEntity();
			} catch (IOException e) {
			}
	}

	/**
	 * Null for the GET constructors, because only the POST constructor sets mArgs.
	 */
	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return mArgs;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] ret;
		if (mHttpEntity != null) {
			try {
				mHttpEntity.writeTo(bos);
			} catch (IOException e) {
			}
			ret = bos.toByteArray();
		} else {
			ret = encodeParameters(mArgs, getParamsEncoding());
		}
		return ret;
	}

	@Override
	public String getBodyContentType() {
		// Keeps the entity's own content type so its boundary and encoding match the bytes getBody
		// writes.
		return mHttpEntity != null ? mHttpEntity.getContentType().getValue()
				: super.getBodyContentType();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, response.charset);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name falls back to the platform default charset instead of
			// failing the request.
			parsed = new String(response.data);
		}
		return Response.success(parsed, response);
	}

	// 忽略传入的策略，固定为10秒超时、重试1次
	@Override
	public void setRetryPolicy(RetryPolicy retryPolicy)
	{
		// A backoff multiplier of 1.0 means the single retry waits the same 10000 ms as the first
		// attempt.
		retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0F);
		super.setRetryPolicy(retryPolicy);
	}
}
