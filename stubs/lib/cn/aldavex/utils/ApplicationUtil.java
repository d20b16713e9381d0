// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// JSON through fastjson (bad JSON throws), the app's version code, and chmod on a file.
package cn.aldavex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

public class ApplicationUtil {

	public static <T> T fromJson(String json, Type type) {
		return JSON.parseObject(json, type);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}

	/** 取不到时为 0 */
	public static int getApplicationVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** chmod mode path，例如 ("777", 文件路径) */
	public static void setPermission(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (IOException e) {
			KJLoger.log("ApplicationUtil", "chmod " + mode + " " + path + ": " + e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
