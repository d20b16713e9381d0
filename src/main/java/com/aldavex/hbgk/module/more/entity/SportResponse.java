/*
 * Response envelope with a code, a message and the list of sport course entries as data.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 体育课程数据
 */
public class SportResponse implements Serializable {

	public String responseCode;   //回调信息
	public String msg;
	public List<Sport> data;
}
