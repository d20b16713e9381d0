/*
 * Pairs an account User with its UserInfo profile extras.
 */
package com.aldavex.hbgk.module.personal.entry;

import java.io.Serializable;

public class UserEntity implements Serializable{

	public User user;

	public UserInfo ExtraInfo;
}
