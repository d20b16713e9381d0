package com.aldavex.hbgk.module.video.activity;

import android.widget.LinearLayout;

import cn.aldavex.ui.BindView;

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

    private VideoEntry video;
    private PlayerView player;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_outvideo);
    }

    @Override
    public void initData() {
        super.initData();
        video = (VideoEntry) getIntent().getExtras().getSerializable("video");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText(video.getName());
        player = new PlayerView(this, lyt_videoroot)
                .setScaleType(4)
                .hideBack(true)
                .hideMenu(true)
                .hideSteam(true)
                .hideRotation(true)
                .setPlaySource(video.getUrl());
        player.startPlay();
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
