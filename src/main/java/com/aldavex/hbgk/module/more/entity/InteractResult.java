/*
 * Response envelope with a code, a message and an AddScore payload as data.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 评论回复数据
 */
public class InteractResult implements Serializable {

	public String responseCode;   //回调信息
	public String msg;
	public AddScore data;
}
