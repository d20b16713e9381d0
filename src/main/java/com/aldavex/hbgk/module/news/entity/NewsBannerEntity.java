/*
 * One page of BannerNews records with total, curPage and limit counters, carried by
 * NewsBannerResponse.
 */
package com.aldavex.hbgk.module.news.entity;

import com.aldavex.greendao.BannerNews;

import java.io.Serializable;
import java.util.List;

public class NewsBannerEntity implements Serializable {
	public List<BannerNews> result;
	public int total;
	public int curPage;
	public int limit;
}
