/*
 * Holds a news item's id, title, content and icon.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class NewsDetail implements Serializable {
	public Long id;
	public String title;
	public String content;
	public String icon;
}
