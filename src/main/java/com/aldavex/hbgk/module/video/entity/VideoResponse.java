/*
 * Response wrapper holding a code, a message and the channel payload.
 */
package com.aldavex.hbgk.module.video.entity;

import java.io.Serializable;

public class VideoResponse implements Serializable{
	public String responseCode;
	public String msg;
	public VideoChannelEntity data;
}
