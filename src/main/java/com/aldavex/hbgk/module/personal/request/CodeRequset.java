/*
 * Sends a phone number and a MAC address to the given URL and maps the JSON reply to a Result. The
 * parameters are fixed at construction and returned unchanged by getParams, and
 * parseNetworkResponse decodes the body using the response charset.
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

public class CodeRequset extends BaseRequest<Result> {
	
	private Map<String, String> map=new HashMap<String, String>();
	

	public CodeRequset(String url,String username,String macAddr, Listener<Result> res) {
		super(1, url, res);
		map.put("phone",username);
		map.put("macAddr", macAddr);
		map.put("sourceCode","1");
	}

	@Override
	protected Response<Result> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decoding with an unsupported charset name is the only failure caught here, and it
			// becomes a ParseError.
			String json = new String(response.data, response.charset);
			Result result = ApplicationUtil.fromJson(json, Result.class);
			return Response.success(result, response);
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(response, e));
		}
		
		
		
	}

	@Override
	public Map<String, String> getParams() throws AuthFailureError {
		// Returns the live map, not a copy.
		return map;
	}



	
	
}
