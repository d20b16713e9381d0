// Stand-in for AndPermission's request builder (runtime permissions, not served): send() answers at once when all
// is granted, else lets the rationale listener speak when the platform says so, else asks the platform.
// Every answer reaches the activity's onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Request {
	private Activity activity;
	private int requestCode;
	private String[] permissions = new String[0];
	private RationaleListener rationaleListener;

	Request(Activity activity) {
		this.activity = activity;
	}

	public Request requestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public Request permission(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public Request rationale(RationaleListener listener) {
		this.rationaleListener = listener;
		return this;
	}

	public void send() {
		boolean granted = true;
		boolean rationale = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				granted = false;
				rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
			}
		}
		if (granted) {
			answer();
		} else if (rationale && rationaleListener != null) {
			rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
				@Override
				public void resume() {
					ask();
				}

				@Override
				public void cancel() {
					answer();
				}
			});
		} else {
			ask();
		}
	}

	private void ask() {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	private void answer() {
		int[] results = new int[permissions.length];
		for (int i = 0; i < permissions.length; i++) {
			results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]);
		}
		activity.onRequestPermissionsResult(requestCode, permissions, results);
	}
}
