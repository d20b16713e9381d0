package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 评论回复数据
 */
public class InteractReply implements Serializable {

	public Long replyId;// long replyId,//回复编号
	public Long topicId;// long topicId,//话题编号
	public String body;// string body,// 话题内容回复
	public String title;//标题
	public Long memberId;//所属会员编号
	public String memberName;//所属会员姓名
	public String memberIcon;//所属会员头像
	public long updateTime;// Long updateTime,//创建时间
	/**
	 * Floor number; InteractFragment shows it as "N楼" only when classId is 1.
	 */
	public int floor;
}
