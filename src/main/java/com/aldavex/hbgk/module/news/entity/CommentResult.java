/*
 * Response envelope for comment and reply posts and deletes, carrying an AddScore in data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class CommentResult implements Serializable {
	public String responseCode;
	public String msg;
	public AddScore data;
}
