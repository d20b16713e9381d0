// Stand-in for AndPermission (runtime permissions, not served): a small replacement over the support library's
// permission request; the activity's onRequestPermissionsResult hands the answer to onRequestPermissionsResult here.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AndPermission {

	public static Request with(Activity activity) {
		return new Request(activity);
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
												  int[] grantResults, PermissionListener listener) {
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (granted) {
			listener.onSucceed(requestCode);
		} else {
			listener.onFailed(requestCode);
		}
	}
}
