/*
 * Response envelope holding responseCode, msg and a NewsData page in data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class NewsResponse implements Serializable {
	public String responseCode;
	public String msg;
	public NewsData data;
}
