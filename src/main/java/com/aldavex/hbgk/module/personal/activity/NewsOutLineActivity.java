/*
 * Offline reading screen: loads the shared activity_comment layout and adds a back button that
 * finishes. It titles the screen 离线阅读 and puts a NewsOutLineListFragment into the content area.
 */
package com.aldavex.hbgk.module.personal.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.personal.fragment.NewsOutLineListFragment;

public class NewsOutLineActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("离线阅读");
        changeFragment(R.id.comment_content, new NewsOutLineListFragment());
    }

    @Override
    protected void onBackClick() {
        finish();
    }
}
