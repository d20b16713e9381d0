/*
 * One vote item: id, title, summary, image, detail link, type, start and end times, update time
 * and the lookmodel value.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 投票实体
 */
public class VoteEntity implements Serializable {

	public Long voteId; //投票编号
	public String title; //标题
	public String summary;
	public String imageUrl;
	public String detail_url;
	public String type;
	public Long votestart;
	public Long voteend;
	public Long updateTime;
	public int lookmodel;
}
