/*
 * Shows a single notice passed in the intent extras under "notice". initData reads it before
 * initWidget fills the title, body and date, so a missing extra leaves the views empty.
 */
package com.aldavex.hbgk.module.notice.acitvity;

import android.os.Bundle;
import android.widget.TextView;

import cn.aldavex.ui.BindView;

import com.aldavex.greendao.Notice;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.util.TimeUtil;

public class NoticeDetailActivity extends BaseActivity {

    @BindView(id = R.id.notice_title)
    private TextView tv_title;
    @BindView(id = R.id.notice_content)
    private TextView tv_content;
    @BindView(id = R.id.notice_time)
    private TextView tv_time;
    private Notice notice;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_noticedetail);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            notice = (Notice) bundle.get("notice");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("通知");
        if(notice!=null){
            tv_title.setText(notice.getTitle());
            // The body holds literal "/t" and "/n" sequences, which become four spaces and a real
            // newline; "a/nb" shows on two lines.
            tv_content.setText(notice.getBody().replace("/t","    ").replace("/n","\n"));
            tv_time.setText(TimeUtil.getYMD(notice.getTime()));
        }
    }

    @Override
    protected void onBackClick() {
        finish();
    }
}
