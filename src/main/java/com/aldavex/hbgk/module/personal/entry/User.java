package com.aldavex.hbgk.module.personal.entry;

import java.math.BigDecimal;

public class User {

	//用户ID
	public Long memberId;
	//用户登录账号
	public String loginName;
	//手机号码
	public String telephone;
	//真实姓名
	public String trueName;
	//昵称
	public String nickName;
	public int account;
	//图片路径
	public String imgPath;
	//账户余额
	public BigDecimal walletMoney;
	//可用余额
	public BigDecimal availableMoney;
	//等级名
	public String gradeName;
	//积分
	public int epoints;
	//苹果设备推送标识
	public String macAddr;
	//认证状态
	public String isValidate;
	//是否绑定第三方登录，1绑定，0不绑定
	public String isBind;
	//云朵信息添加状态：0登陆用户添加失败，1登陆用户已存在，-1未登录
	public Long loginStatus;
	//公共用户ID
	public String alabaoSid;
	//第三方消息推送标识
	public String pushSignAddr;
	//服务端返回错误信息(注册登陆时有效)
	public String errorMsg;
	//注册或登陆用户sid
	public String sid;
}
