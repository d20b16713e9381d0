package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 电子币变动结果
 */
public class AddScore implements Serializable {

	/**
	 * Filled from the data field of an InteractResult response.
	 */
	public int changeEpoint;// int 80,//增加或则减少的电子币
	public int totalEpoint;// int 80//总共的电子币
	public int result;// int  -1,//错误行为 -2，//已经加过电子币 1, //加电子币成功
}
