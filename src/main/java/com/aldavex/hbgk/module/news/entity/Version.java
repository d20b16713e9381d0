/*
 * Update info made of a name, content, an Integer version number, update url and time, and an
 * Integer isForce.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class Version implements Serializable{
	public String name;
	public String content;
	public Integer version;
	public String updateUrl;
	public String updateTime;
	public Integer isForce;

}
