/*
 * Response envelope holding responseCode, msg and a CollectData page in data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class CollectResponse implements Serializable {
	public String responseCode;
	public String msg;
	public CollectData data;
}
