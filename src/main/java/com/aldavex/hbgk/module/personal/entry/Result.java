/*
 * Generic server reply; callers treat responseCode "0" as success.
 */
package com.aldavex.hbgk.module.personal.entry;

import java.io.Serializable;

public class Result implements Serializable {

	public String responseCode;
	public String msg;
	public String data;
}
