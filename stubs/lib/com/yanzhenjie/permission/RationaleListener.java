// Stand-in for AndPermission's RationaleListener (runtime permissions, not served): called when the platform says
// the user should be told why the permissions are needed.
package com.yanzhenjie.permission;

public interface RationaleListener {
	void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
