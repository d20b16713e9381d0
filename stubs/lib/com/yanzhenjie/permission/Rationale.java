// Stand-in for AndPermission's Rationale (runtime permissions, not served): go on asking, or give up the request.
package com.yanzhenjie.permission;

public interface Rationale {
	void resume();

	void cancel();
}
