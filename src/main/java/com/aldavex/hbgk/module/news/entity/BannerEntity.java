/*
 * Groups two lists of BannerBean entries, picList and dolcList, for BannerResponse's data.
 */
package com.aldavex.hbgk.module.news.entity;

import java.io.Serializable;
import java.util.List;

public class BannerEntity implements Serializable {
	public List<BannerBean> picList;
	public List<BannerBean> dolcList;
}
