/*
 * Base for the project's network requests: every subclass gets the same retry policy at
 * construction, and formatUrl builds GET query strings.
 */
package com.aldavex.hbgk.common.http;

import cn.aldavex.http.volley.DefaultRetryPolicy;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 项目请求基类：统一设置超时重试策略，提供GET参数拼接
 */
public abstract class BaseRequest<T> extends Request<T> {

	public BaseRequest(int method, String url, Listener<T> listener) {
		super(method, url, listener);
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
	}

	// 把参数拼到url后：url?k=v&k2=v2
	public static String formatUrl(String url, Map<String, String> params) {
		if (params == null || params.isEmpty())
			return url;
		StringBuilder sb = new StringBuilder(url);
		// If url already has a query, the first pair joins with '&'; e.g. "a?x=1" plus {k: "v w"}
		// gives "a?x=1&k=v+w".
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep);
			sep = '&';
			// A null value becomes empty, giving "k="; only values go through URLEncoder, and keys
			// are appended as given.
			String value = entry.getValue() == null ? "" : entry.getValue();
			try {
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}
}
