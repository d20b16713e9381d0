/*
 * Tells whether any running task's root activity belongs to the given package.
 */
package com.aldavex.hbgk.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统相关工具
 */
public class SystemUtil {

	// 应用是否有界面任务在运行（推送点击时判断是否需要先启动应用）
	public static boolean isAppAlive(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 tasks are checked; a null list or no match gives false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo info : tasks) {
				if (info.baseActivity != null && packageName.equals(info.baseActivity.getPackageName()))
					return true;
			}
		}
		return false;
	}
}
