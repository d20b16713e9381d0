/*
 * Holds a class id and class name together with a title and icon.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class NewsDolc implements Serializable {
	public Long classId;
	public String className;
	public String title;
	public String icon;
}
