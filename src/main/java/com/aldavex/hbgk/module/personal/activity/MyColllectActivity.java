/*
 * Hosts MyCollectFragment inside the shared comment layout, under the title 收藏, with a back button
 * that closes the screen.
 */
package com.aldavex.hbgk.module.personal.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.personal.fragment.MyCollectFragment;

public class MyColllectActivity extends BaseActivity{
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("收藏");
        changeFragment(R.id.comment_content, new MyCollectFragment());
    }

    @Override
    protected void onBackClick() {
        // Finishes without calling the superclass handler.
        finish();
    }
}
