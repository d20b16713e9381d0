/*
 * Server reply wrapper whose data field carries a UserInfoEntity payload.
 */
package com.aldavex.hbgk.module.personal.entry;

import java.io.Serializable;

public class UserInfoResponse implements Serializable {

	public String responseCode;
	public String msg;
	public UserInfoEntity data;
}
