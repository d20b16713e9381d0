/*
 * Shows the page named by the "url" extra inside a WebFragment, under the title "详情". Both the
 * title bar's back button and the system back key open MainActivity, because WelcomeActivity
 * finishes itself before it starts this screen.
 */
package com.aldavex.hbgk.module;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.more.fragment.WebFragment;

public class WelcomeWebActivity extends BaseActivity {
    private String url;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initData() {
        super.initData();
        // The value is null if the caller sent no "url" extra.
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("详情");
        changeFragment(R.id.comment_content, WebFragment.newInstance(url));
    }

    @Override
    protected void onBackClick() {
        showActivity(this, MainActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        showActivity(this, MainActivity.class);
        super.onBackPressed();
    }
}
