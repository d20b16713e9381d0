/*
 * Shared integer constants: a refresh length of 10 and ten distinct request codes, 0 through 9,
 * that callers can use to tell requests apart.
 */
package com.aldavex.hbgk.common.util;

/**
 * 刷新长度及请求ID
 */
public class StaticNumber {
	public static final int REFRESHLENGTH = 10;
	public static final int LOGINREQUEST = 0;
	public static final int LOGOUTREQUEST = 1;
	public static final int PICTUREREQUEST = 2;
	public static final int BUTTONREQUEST = 3;
	public static final int DATAREQUEST = 4;
	public static final int INSTALLREQUEST = 5;
	public static final int WIFIREQUEST = 6;
	public static final int SCOREREQUEST = 7;
	public static final int NOTICEREQUEST = 8;
	public static final int PHOTOREQUEST = 9;
}
