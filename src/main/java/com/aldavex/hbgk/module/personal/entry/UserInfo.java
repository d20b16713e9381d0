package com.aldavex.hbgk.module.personal.entry;

import java.io.Serializable;

public class UserInfo  implements Serializable {

	//用户名称
	public String name;
	//用户图片路径
	public String imgPath;
	//用户呢称
	public String nickName;
	//所在单位
	public String business;
	//职务
	public String position;
	//单位电话
	public String businessPhone;
	//性别
	public String sex;
}
