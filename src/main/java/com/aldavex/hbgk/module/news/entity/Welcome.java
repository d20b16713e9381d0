/*
 * Welcome entry holding picture path, title, url and height, a string isAuto and an Integer
 * autoTime.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class Welcome implements Serializable {
	public Integer autoTime;
	public String isAuto;
	public String picturePath;
	public String title;
	public String url;
	public String height;
}
