package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 互动话题
 */
public class InteractTopic implements Serializable {

	public Long topicId;// long topicId,//编号
	public String title;// String title,//标题
	public String body;// String body,// 话题内容回复
	/**
	 * The list row splits this on commas and shows only the first image.
	 */
	public String imageUrl;//图片路径
	/**
	 * Split on commas; each URL becomes one image under the topic header.
	 */
	public String bodyImageUrls;//正文图片路径，逗号分隔
	public Long createTime;// date createTime,//创建时间
	public Long updateTime;// date updateTime,//更新时间
	public String autor;//作者姓名;
	public int replyCount;// int replyCount,//回复数量
	public Long memberId;// Long memberId,//所属会员编号
	public String memberName;// String memberName,//所属会员姓名
	public String memberIcon;// String memberIcon,//所属会员头像
	public String price;
	public String contact;
	public List<InteractReply> replyDtos;//最新的回复

}
