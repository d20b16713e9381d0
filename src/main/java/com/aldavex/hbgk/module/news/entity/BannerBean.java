/*
 * Banner entry holding id, title, picture path and url, with isAuto and height kept as strings.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class BannerBean implements Serializable {
	public Long id;
	public String title;
	public String picturePath;
	public String url;
	public String isAuto;
	public String height;
}
