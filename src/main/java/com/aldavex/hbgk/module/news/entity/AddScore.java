/*
 * Carries an integer result plus totalEpoint and changeEpoint counts; CommentResult wraps it in
 * data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;

public class AddScore implements Serializable{
	public int result;
	public int totalEpoint;
	public int changeEpoint;
}
