/*
 * Wraps a single string result, carried as the data of SportSignResponse.
 */
package com.aldavex.hbgk.module.more.entity;

import java.io.Serializable;

/**
 * 体育课程数据
 */
public class SportSign implements Serializable {

	public String result; //数据内容
}
