/*
 * Hosts the notice list: reuses the comment layout, shows a back button and title, and places a
 * NoticeListFragment of type 2 in its content container.
 */
package com.aldavex.hbgk.module.notice.acitvity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.notice.fragment.NoticeListFragment;

public class NoticeActivity extends BaseActivity {
    private int type = 2;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("通知");
        changeFragment(R.id.comment_content, NoticeListFragment.newInstance(type));
    }

    @Override
    protected void onBackClick() {
        finish();
    }
}
