/*
 * Serializable holder for one video channel's id, name, icon, title and three counters.
 */
package com.aldavex.hbgk.module.video.entity;

import java.io.Serializable;

public class VideoChannel implements Serializable{
	public Long classId;
	public String className;
	public String icon;
	public String title;
	public int likes;
	public int hints;
	public int commens;
	
}
