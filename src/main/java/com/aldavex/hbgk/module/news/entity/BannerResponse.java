/*
 * Response envelope pairing a responseCode and msg with a BannerEntity payload in data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class BannerResponse implements Serializable {
	public String responseCode;
	public String msg;
	public BannerEntity data;
}
