/*
 * One page of News records with totalPage, CurPage and amount counters, carried inside
 * CollectResponse.
 */
package com.aldavex.hbgk.module.news.entity;

import com.aldavex.greendao.News;

import java.io.Serializable;
import java.util.List;

public class CollectData implements Serializable {
	public List<News> result;
	public int totalPage;
	public int CurPage;
	public int amount;
}
