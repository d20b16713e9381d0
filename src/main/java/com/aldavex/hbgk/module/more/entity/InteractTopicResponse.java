/*
 * Response envelope for topic lists; when responseCode is "0" the fragments read data.result as
 * the page of topics.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 互动话题数据
 */
public class InteractTopicResponse implements Serializable {

	public String responseCode;   //回调信息
	public String msg;
	public InteractTopicData data;
}
