/*
 * Handles JPush broadcasts: it saves the registration id when one is issued and, when the user
 * opens a notification, routes by the extra's "type" to a web view. The extras JSON is parsed up
 * front for every action, and a parse failure leaves PushEntitiy fields null, which the open
 * branch treats as nothing to do. If the app process is not alive, the launcher activity starts
 * first and the target screen follows five seconds later.
 */
package com.aldavex.hbgk.module.notice.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.aldavex.hbgk.common.util.SystemUtil;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.notice.entity.PushEntitiy;

import org.json.JSONObject;

/**
 * 极光推送消息接收器
 * 
 */
public class NoticeReceiver extends BroadcastReceiver {
	/**
	 * Used only for the delayed start of the notification target below.
	 */
	private Handler handler = new Handler();
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		String packaggeName = context.getPackageName();
		
		final PushEntitiy push = new PushEntitiy();
		
		String jsonstring  = bundle.getString(JPushInterface.EXTRA_EXTRA);
		
		try {
			// getString throws on an absent key, so parsing stops at the first missing key and
			// leaves that field and every later one null.
			JSONObject jsonObject = new JSONObject(jsonstring);
			push.type = jsonObject.getString("type");
			push.title = jsonObject.getString("title");
			push.url = jsonObject.getString("url");
			push.code = jsonObject.getString("code");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			final String regid = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// Saved under "regid" in the "jpush" preferences file; commit writes synchronously.
			context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
					.putString("regid", regid).commit();// 保存RegId

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
				.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			
			System.out.println("用户点击打开了通知");

			Intent i = new Intent();
			// NEW_TASK is required because the receiver's Context is not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// 推送附加数据缺失或无法解析时不处理
			if (push.type == null) {
				return;
			}
			
			// Only types "2" (with a title) and "6" (without one) open a screen; "1", "3", "4",
			// "5" and unknown types return without action.
			switch (push.type) {
			case "1":
			case "4":
			case "5":
				
				return;
			case "2":
				i.setClass(context, GoBackWebviewActivity.class);
				i.putExtra("title", push.title);
				i.putExtra("url", push.url);
				break;
			case "6":
				i.setClass(context, GoBackWebviewActivity.class);
				i.putExtra("url", push.url);
				break;
			case "3":
			default:
				return;
			}

			// When the app is not running, the launcher intent starts first and the target is
			// started 5000 ms later, so it opens on top of the launched app.
			if(!SystemUtil.isAppAlive(context, packaggeName)){
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packaggeName);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED ); 
				context.startActivity(launchIntent);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						context.startActivity(i);
					}
				}, 5000);
			}else {
				context.startActivity(i);
			}

		}

	}
}
