package com.aldavex.hbgk.module.video.activity;

import android.widget.LinearLayout;
import android.widget.Toast;

import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.dou361.ijkplayer.widget.PlayerView;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;

/**
 * 收藏的视频播放
 */
public class VideoOnlineActivity extends BaseActivity {
    @BindView(id = R.id.video_root)
    private LinearLayout lyt_videoroot;

    private News news;
    private PlayerView player;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_outvideo);
    }

    @Override
    public void initData() {
        super.initData();
        news = (News) getIntent().getExtras().getSerializable("news");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText(news.getTitle());
        player = new PlayerView(this, lyt_videoroot)
                .setScaleType(4)
                .hideBack(true)
                .hideMenu(true)
                .hideSteam(true)
                .hideRotation(true)
                .setNetWorkTypeTie(true);
        if (!StringUtils.isEmpty(news.getVideoUrl())) {
            player.setPlaySource(news.getVideoUrl()).startPlay();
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
