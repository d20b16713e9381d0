/*
 * Response envelope whose data is a MainEntity carrying a list of ChannelItem records.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class ChannelResponse implements Serializable {
	public String responseCode;
	public String msg;
	public MainEntity data;
}
