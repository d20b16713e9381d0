/*
 * Server reply wrapper whose data field carries a UserEntity payload.
 */
package com.aldavex.hbgk.module.personal.entry;

import java.io.Serializable;

public class UserResponse implements Serializable {

	public String responseCode;
	public String msg;
	public UserEntity data;
}
