// Stand-in for AndPermission's PermissionListener (runtime permissions, not served): the outcome of a request.
package com.yanzhenjie.permission;

public interface PermissionListener {
	void onSucceed(int requestCode);

	void onFailed(int requestCode);
}
