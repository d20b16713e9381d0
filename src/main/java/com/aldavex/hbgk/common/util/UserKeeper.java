/*
 * Keeps the logged-in User as one JSON string in a private preferences file; write, read and clear
 * all use the same file name and key.
 */
package com.aldavex.hbgk.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aldavex.hbgk.module.personal.entry.User;

/**
 * 登录用户信息保存（SharedPreferences，json格式）
 */
public class UserKeeper {
	private static final String PREF_NAME = "user";
	private static final String KEY_USER = "user";

	public static void writeUser(Context context, User user) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_USER, JSON.toJSONString(user)).commit();
	}

	// 未登录时返回sid为空的User，不返回null
	public static User readUser(Context context) {
		String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_USER, null);
		User user = null;
		if (json != null) {
			// JSON that fails to parse is dropped, so a new User is returned instead.
			try {
				user = JSON.parseObject(json, User.class);
			} catch (Exception e) {
			}
		}
		if (user == null)
			user = new User();
		// Callers can test sid for emptiness without a null check.
		if (user.sid == null)
			user.sid = "";
		return user;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().remove(KEY_USER).commit();
	}
}
