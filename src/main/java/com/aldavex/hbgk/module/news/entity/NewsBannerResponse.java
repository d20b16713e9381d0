/*
 * Response envelope pairing responseCode and msg with a NewsBannerEntity page in data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class NewsBannerResponse implements Serializable {
	public String responseCode;
	public String msg;
	public NewsBannerEntity data;
}
