/*
 * One reply under a comment, recording who replied to whom by id and name, plus body, image urls,
 * integer statu and checkup, and create and update times. The comment adapter shows only the two
 * names and the body.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class ReplyEntity implements Serializable {
	public Long id;
	public Long commentId;
	public Long replyMemberId;
	public Long tarMemberId;
	public int statu;
	public int checkup;
	public String body;
	public String imageUrls;
	public String refuseSummary;
	public long createTime;
	public long updateTime;
	public String replyMemberName;
	public String tarMemberName;
}
