/*
 * Hosts a VoteListFragment for typeId in the comment_content container, under a title bar with a
 * back button that closes the activity.
 */
package com.aldavex.hbgk.module.more.activity;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.more.fragment.VoteListFragment;

//查询
public class SearchListActivity extends BaseActivity {

    /**
     * Passed unchanged to VoteListFragment.newInstance.
     */
    private int typeId = 2;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("调查");
        changeFragment(R.id.comment_content, VoteListFragment.newInstance(typeId));
    }

    @Override
    protected void onBackClick() {
        finish();
    }
}
