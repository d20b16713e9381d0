/*
 * Logs in with a user name, password and MAC address, then unwraps the server's
 * responseCode/msg/data envelope. On success it saves the returned User through UserKeeper before
 * handing it to the listener. The nested Result type describes that envelope, and a non-zero
 * responseCode is reported as a CustomError so callers can react to the code.
 */
package com.aldavex.hbgk.module.personal.request;

import android.content.Context;

import cn.aldavex.http.volley.AuthFailureError;
import cn.aldavex.http.volley.CustomError;
import cn.aldavex.http.volley.DefaultRetryPolicy;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.NetworkResponse;
import cn.aldavex.http.volley.ParseError;
import cn.aldavex.http.volley.Response;
import cn.aldavex.utils.ApplicationUtil;

import com.aldavex.hbgk.common.http.BaseRequest;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.personal.entry.User;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends BaseRequest<User> {
	
	private Map<String, String> map=new HashMap<String, String>();
	private final Context mContext;
	public LoginRequest(Context tContext, String url,String UserName, String password,
			String macAddr, Listener<User> res) {
		super(1, url, res);
		mContext = tContext;
		map.put("visitKey","1");
		map.put("userName", UserName);
		map.put("password", password);
		map.put("sourceCode","1");
		map.put("macAddr", macAddr);
		// The arguments follow Volley's order: a 10000 ms timeout, one retry and a multiplier of
		// 1.0, so the retry also waits 10000 ms.
		setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
	}

	@Override
	protected Response<User> parseNetworkResponse(NetworkResponse response) {
		try {
            String json = new String(response.data, response.charset);// 获取Json原始数据
            Result result = ApplicationUtil.fromJson(json, Result.class);// 解析Json数据
            // Only responseCode 0 counts as success. The User is persisted before success is
            // returned, so a listener reading UserKeeper already sees it.
            if (result.responseCode == 0) {
                User user = result.data;
                UserKeeper.writeUser(mContext, user);
                return Response.success(result.data, response);// 返回请求的Json数据
            }
            else {
            	return Response.error(new CustomError(result.responseCode, response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(response, e));
        }
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return map;
	}
	
	/**
	 * The shape that the reply JSON is mapped into.
	 */
	static class Result {
		public int responseCode;
		public String msg;
		public User data;
	}

}
