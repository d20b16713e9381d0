/*
 * Response envelope; the fragments treat responseCode "0" as success and then read the reply page
 * in data.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 评论回复数据
 */
public class InteractReplyResponse implements Serializable {

	public String responseCode;   //回调信息
	public String msg;
	public InteractReplyData data;
}
