/*
 * Response envelope carrying Version data; unlike the other envelopes here it does not implement
 * Serializable.
 */
package com.aldavex.hbgk.module.news.entity;

public class VersionResponse {
	public String responseCode;
	public String msg;
	public Version data;

}
