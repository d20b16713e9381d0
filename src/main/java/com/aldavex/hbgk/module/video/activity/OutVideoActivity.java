/*
 * Plays one video in a PlayerView built on the bound root layout. readVideo, called from initData,
 * fills title and source from the intent extras. Subclasses override it to read another extra.
 * initWidget uses both fields for the title bar and the player, so they must be filled before it
 * runs. The player is told of the activity's pause, resume and destroy.
 */
package com.aldavex.hbgk.module.video.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.dou361.ijkplayer.widget.PlayerView;
import com.aldavex.greendao.VideoEntry;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;

/**
 * 离线视频播放
 */
public class OutVideoActivity extends BaseActivity {
    @BindView(id = R.id.video_root)
    private LinearLayout lyt_videoroot;

    protected String title;
    protected String source;
    private PlayerView player;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_outvideo);
    }

    @Override
    public void initData() {
        super.initData();
        readVideo(getIntent().getExtras());
    }

    /**
     * 下载好的视频：extra "video" 的本地文件
     */
    protected void readVideo(Bundle extras) {
        // Throws NullPointerException if the intent has no extras or no "video" entry, and
        // ClassCastException if the entry is not a VideoEntry.
        VideoEntry video = (VideoEntry) extras.getSerializable("video");
        title = video.getName();
        source = video.getUrl();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText(title);
        player = new PlayerView(this, lyt_videoroot)
                .setScaleType(4)
                .hideBack(true)
                .hideMenu(true)
                .hideSteam(true)
                .hideRotation(true)
                .setNetWorkTypeTie(true);
        // When source is empty the player is still built but nothing is played; only a toast tells
        // the user.
        if (!StringUtils.isEmpty(source)) {
            player.setPlaySource(source).startPlay();
        } else {
            toastShow(this, "未找到视频地址", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover lifecycle calls that arrive before initWidget has created the
        // player.
        if (player != null)
            player.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null)
            player.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.onDestroy();
    }
}
