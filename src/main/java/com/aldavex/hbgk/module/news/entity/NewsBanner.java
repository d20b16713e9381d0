/*
 * Banner entry tied to a news item by newsId, with content, image url, creation time and integer
 * statu.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class NewsBanner implements Serializable {
	public Long id;
	public Long newsId;
	public String content;
	public String imageUrl;
	public Long createTime;
	public int statu;
}
