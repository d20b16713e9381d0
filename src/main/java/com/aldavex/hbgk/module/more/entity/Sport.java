package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 体育课程
 */
public class Sport implements Serializable {

	public Long eventId;//long eventId,//编号
	public String title;//String title,//课程标题
	public String content;//String content,//课程内容
	public String img;//String img,//图片链接
	/**
	 * Boxed Long, so starTime and endTime may be null; unbox with care.
	 */
	public Long starTime;//date starTime,//开始时间
	public Long endTime;//date endTime,//结束时间
}
