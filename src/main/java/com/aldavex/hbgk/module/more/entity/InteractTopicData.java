/*
 * One page of topics with paging numbers, plus an InteractStatus in mapResult that holds the topic
 * and view totals.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 互动话题数据
 */
public class InteractTopicData implements Serializable {

	public List<InteractTopic> result; //数据内容
	public int beforePage;
	public int currentPage;
	public int limit;
	public int nextPage;
	public int total;
	public int totalPage;
	public InteractStatus mapResult;
}
