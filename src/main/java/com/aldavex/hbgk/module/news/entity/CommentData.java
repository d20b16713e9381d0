/*
 * A page of CommentEntity results with curPage, totalPage, amount and a next flag;
 * CommentListFragment reads only result.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;
import java.util.List;

public class CommentData implements Serializable {
	public int curPage;
	public boolean next;
	public List<CommentEntity> result;
	public int amount;
	public int totalPage;
}
