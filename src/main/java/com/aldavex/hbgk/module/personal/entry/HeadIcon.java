/*
 * Holds an icon reply's message, numeric ret code and url.
 */
package com.aldavex.hbgk.module.personal.entry;

import java.io.Serializable;

public class HeadIcon implements Serializable {

	public String message;
	public int ret;
	public String url;
}
