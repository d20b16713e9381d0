/*
 * One page of replies plus paging numbers: previous, current, next, page size, total count and
 * total pages.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评论回复数据
 */
public class InteractReplyData implements Serializable {

	public List<InteractReply> result; //数据内容
	public int beforePage;
	public int currentPage;
	public int limit;
	public int nextPage;
	public int total;
	public int totalPage;
}
