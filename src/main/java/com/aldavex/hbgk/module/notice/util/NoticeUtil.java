/*
 * Static helpers that turn a push JSON message into a stored Notice, count unread notices and mark
 * one notice as read, each through the shared DBHelper instance for the given context.
 */
package com.aldavex.hbgk.module.notice.util;

import android.content.Context;
import android.util.Log;

import com.aldavex.greendao.Notice;
import com.aldavex.hbgk.common.db.DBHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息工具类
 * 
 */
public class NoticeUtil {
	
	private static final String NoticeMessage = "notice";
	/**
	 * Needs the keys id, title, body and time; if any is missing or not numeric where a number is
	 * expected, the JSONException branch logs and nothing is stored. A null message is logged and
	 * ignored, and new notices always start unread.
	 */
	public static void setMessage(String message,Context context,int type){
		try {
			if(message == null){
				Log.d("NoticeUtil","MessageError");
			}else{
				JSONObject jo = new JSONObject(message);
				Long id = jo.getLong("id");
				String title = jo.getString("title");
				String content = jo.getString("body");
				Long time = jo.getLong("time");
				int read = 0;
				DBHelper dbHelper = DBHelper.getInstance(context);
				Notice notice = new Notice();
				notice.setId(id);
				notice.setTitle(title);
				notice.setBody(content);
				notice.setTime(time);
				notice.setType(type);
				notice.setRead(read);
				dbHelper.addNotice(notice);
			}
		} catch (JSONException e) {
			Log.d("NoticeUtil","JsonError");
		}
	}
	// 返回未读消息条数
	public static int getUnreadCount(Context context){
		DBHelper dbHelper = DBHelper.getInstance(context);
		List<Notice> noticeList = dbHelper.getUnreadNotice();
		// Counts by loading the full list of unread rows.
		return noticeList.size();
	}
	
	public static void markMessage(Long id,Context context){
		DBHelper dbHelper = DBHelper.getInstance(context);
		// Passes a Notice holding only the id and a read flag of 1 to the update.
		Notice n = new Notice();
		n.setId(id);
		n.setRead(1);
		dbHelper.updataNotice(n);
	}
}
