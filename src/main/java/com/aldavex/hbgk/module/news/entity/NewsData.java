/*
 * One page of News records with amount, curPage and totalPage counters; NewsResponse carries it in
 * data.
 */
package com.aldavex.hbgk.module.news.entity;

import com.aldavex.greendao.News;

import java.io.Serializable;
import java.util.List;

public class NewsData implements Serializable {
	public int amount;
	public int curPage;
	public List<News> result;
	public int totalPage;
}
