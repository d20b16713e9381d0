// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// writes to the Android log.
package cn.aldavex.utils;

import android.util.Log;

public class KJLoger {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
