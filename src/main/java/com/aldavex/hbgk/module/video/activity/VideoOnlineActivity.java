/*
 * Reuses the offline player screen for a saved news item, taking title and video address from the
 * "news" extra.
 */
package com.aldavex.hbgk.module.video.activity;

import android.os.Bundle;

import com.aldavex.greendao.News;

/**
 * 收藏的视频播放：extra "news" 的视频地址
 */
public class VideoOnlineActivity extends OutVideoActivity {

    @Override
    protected void readVideo(Bundle extras) {
        News news = (News) extras.getSerializable("news");
        title = news.getTitle();
        source = news.getVideoUrl();
    }
}
