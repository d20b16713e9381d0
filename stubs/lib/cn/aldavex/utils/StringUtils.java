// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code).
package cn.aldavex.utils;

public class StringUtils {

	/** null 或 "" */
	public static boolean isEmpty(CharSequence input) {
		return input == null || input.length() == 0;
	}
}
