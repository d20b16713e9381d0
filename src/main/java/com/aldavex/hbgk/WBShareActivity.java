/*
 * Share callback activity that inherits everything from the library's callback base class.
 */
package com.aldavex.hbgk;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
