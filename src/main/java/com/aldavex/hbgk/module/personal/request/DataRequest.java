/*
 * Uploads a User serialized to JSON and, when the reply is accepted, stores the returned User
 * locally before delivering it. The constructor packs the JSON and a fixed authcode into the form
 * map, and parseNetworkResponse decodes the reply as a User and decides between success and error
 * from its memberId field.
 */
package com.aldavex.hbgk.module.personal.request;

import android.content.Context;

import cn.aldavex.http.volley.AuthFailureError;
import cn.aldavex.http.volley.CustomError;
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

public class DataRequest extends BaseRequest<User> {
	
	private Map<String, String> map=new HashMap<String, String>();
	/**
	 * Kept only so that a successful reply can be written through UserKeeper.
	 */
	private final Context mContext;
	public DataRequest(Context tContext, String url, User user,Listener<User> res) {
		super(1, url, res);
		mContext = tContext;
		String json= ApplicationUtil.toJson(user);
		map.put("json", json);
		map.put("authcode","1000000");
		
	}

	@Override
	protected Response<User> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, response.charset);// 获取Json原始数据
			User user= ApplicationUtil.fromJson(json, User.class);// 解析Json数据
			// Success happens only when memberId is exactly 10000. For example, a reply with
			// memberId 10001 is not stored and becomes a CustomError carrying 10001.
			if (user.memberId.longValue() == 10000L) {
				UserKeeper.writeUser(mContext, user);
				return Response.success(user, response);// 返回请求的Json数据
			  }
			else {
				return Response.error(new CustomError(user.memberId, response));
			    }
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(response, e));
		}
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		return map;
	}


}
