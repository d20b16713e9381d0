// Stand-in for UMeng's share SDK WBShareCallBackActivity (not served): the Weibo callback screen; there is no
// Weibo client here to call back, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
