/*
 * Response envelope carrying a CommentData page of comments in data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class CommentResponse implements Serializable {
	public String responseCode;
	public String msg;
	public CommentData data;
}
