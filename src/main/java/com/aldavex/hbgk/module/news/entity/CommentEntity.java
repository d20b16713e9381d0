/*
 * One comment on a news item, with its author's id, name and icon, body, image urls, update time
 * and nested ReplyEntity list. The comment adapter loops over replys directly.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;
import java.util.List;

public class CommentEntity implements Serializable {
	public Long id;
	public Long memberId;
	public String body;
	public String imageUrls;
	public Long newsId;
	public long updateTime;
	public String memberName;
	public String iconUrl;
	public String refuseSummary;
	public List<ReplyEntity> replys;
}
