/*
 * Builds a form request that submits a phone number, an SMS code and its binding key, and turns
 * the reply body into a Result. The constructor fills the parameter map, getParams hands that map
 * to the transport, and parseNetworkResponse decodes the bytes with the response charset before
 * mapping the JSON.
 */
package com.aldavex.hbgk.module.personal.request;

import cn.aldavex.http.volley.AuthFailureError;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.NetworkResponse;
import cn.aldavex.http.volley.ParseError;
import cn.aldavex.http.volley.Response;
import cn.aldavex.utils.ApplicationUtil;

import com.aldavex.hbgk.common.http.BaseRequest;
import com.aldavex.hbgk.module.personal.entry.Result;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ChangeCheckRequset extends BaseRequest<Result> {
	
	private Map<String, String> map=new HashMap<String, String>();

	public ChangeCheckRequset(String url, String UserName, String codeKey, String code,Listener<Result> res) {
		super(1, url, res);
		map.put("phone",UserName);
		map.put("smsCode",code);
		map.put("smsCodeBindingKey",codeKey);
		map.put("sourceCode","1");
	}
	@Override
	protected Response<Result> parseNetworkResponse(NetworkResponse response) {
		try {
			// An unknown charset name throws UnsupportedEncodingException, which is returned as a
			// ParseError instead of a result.
			String json = new String(response.data, response.charset);// 获取Json原始数据
			Result result= ApplicationUtil.fromJson(json, Result.class);// 解析Json数据
			return Response.success(result, response);// 返回请求的Json数据
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(response, e));
		}
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return map;
	}

}
