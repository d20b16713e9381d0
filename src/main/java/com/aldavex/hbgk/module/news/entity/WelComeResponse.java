/*
 * Response envelope whose data is a list of Welcome entries rather than a single object.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;
import java.util.List;

public class WelComeResponse implements Serializable{
	public String responseCode;
	public String msg;
	public List<Welcome> data;

}
