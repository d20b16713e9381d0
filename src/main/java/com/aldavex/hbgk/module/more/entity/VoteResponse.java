/*
 * Response envelope with a code, a message and the list of VoteEntity items as data.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 投票数据
 */
public class VoteResponse implements Serializable {

	public String responseCode;   //回调信息
	public String msg;
	public List<VoteEntity> data;
}
