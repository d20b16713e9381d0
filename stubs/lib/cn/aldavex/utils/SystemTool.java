// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code).
package cn.aldavex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemTool {

	/** 现在的时间，如 "09:05" */
	public static String getDateforHHmm() {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
	}
}
