/*
 * Wraps the newsClasses list of ChannelItem records that ChannelResponse returns.
 */
package com.aldavex.hbgk.module.news.entity;

import com.aldavex.greendao.ChannelItem;

import java.io.Serializable;
import java.util.List;

public class MainEntity implements Serializable {
	public List<ChannelItem> newsClasses;
}
