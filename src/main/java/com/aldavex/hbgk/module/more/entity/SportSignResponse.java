/*
 * Response envelope with a code, a message and a SportSign holding the string result.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 体育课程数据
 */
public class SportSignResponse implements Serializable {

	public String responseCode;   //回调信息
	public String msg;
	public SportSign data;
}
