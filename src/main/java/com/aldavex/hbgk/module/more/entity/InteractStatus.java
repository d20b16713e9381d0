/*
 * Two counters, the topic total and the view total, carried in InteractTopicData as mapResult.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 互动浏览信息
 */
public class InteractStatus implements Serializable {

	public int topicNum; //话题总数
	public int topicHints; //浏览总数

}
