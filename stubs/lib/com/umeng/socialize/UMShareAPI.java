// Stand-in for UMeng's share SDK UMShareAPI (not served): one instance per process; the share itself is ShareAction's.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}
}
