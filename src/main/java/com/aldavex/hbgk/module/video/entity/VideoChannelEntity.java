/*
 * Serializable payload pairing banner pictures with the list of video channels.
 */
package com.aldavex.hbgk.module.video.entity;

import com.aldavex.hbgk.module.news.entity.BannerBean;

import java.io.Serializable;
import java.util.List;

public class VideoChannelEntity implements Serializable{
	public List<BannerBean> picList;
	public List<VideoChannel> videoClasses;
}
