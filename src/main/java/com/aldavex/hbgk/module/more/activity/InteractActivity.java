/*
 * Shows one topic's discussion with a reply popup. initData reads the "topic" extra, and
 * initWidget places an InteractFragment for that topic and classId in the content area and builds
 * a ReplyPopupWindow for it. Tapping the reply bar shows the popup, hides the bar and opens the
 * soft keyboard. Dismissing the popup undoes those steps: it clears the message focus, hides the
 * keyboard, restores full window opacity and shows the bar again. The dismiss listener uses the
 * InputMethodManager stored when the keyboard was first opened.
 */
package com.aldavex.hbgk.module.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.aldavex.ui.BindView;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.more.entity.InteractTopic;
import com.aldavex.hbgk.module.more.fragment.InteractFragment;
import com.aldavex.hbgk.module.more.widget.ReplyPopupWindow;

/**
 * 讨论活动
 *
 */
public class InteractActivity extends BaseActivity {
    /**
     * Bound with touch enabled so that its taps reach widgetClick, where the interact_reply id
     * opens the popup.
     */
    @BindView(id = R.id.interact_reply, touch = true)
    private LinearLayout lyt_reply;

    private InteractTopic topic;

    private ReplyPopupWindow popupWindow;
    private Handler handler;
    private InputMethodManager inputManager;
    /**
     * Passed unchanged to InteractFragment.newInstance along with the topic.
     */
    private int classId = 4;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_interact);
    }

    @Override
    public void initData() {
        super.initData();

        handler = new Handler();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // topic stays null when the intent has no extras, and the fragment is then created
            // with a null topic.
            topic = (InteractTopic) bundle.get("topic");
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        showBack();
        setTitlebarText("稿件展示");

        // The fragment is placed before the popup is built, so the list appears whether or not a
        // topic arrived.
        changeFragment(R.id.interact_content, InteractFragment.newInstance(topic, classId));
        if (topic != null) {
            popupWindow = new ReplyPopupWindow(this, topic);
        }

        // Each dismissal of the reply popup, however it is triggered, puts the screen back to its
        // idle state with the reply bar visible.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.getMessage().clearFocus();
                inputManager.hideSoftInputFromWindow(popupWindow.getMessage().getWindowToken(), 0);
                popupWindow.backgroundAlpha(1f);
                lyt_reply.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);

        switch (v.getId()) {
            case R.id.interact_reply:
                // The popup is shown first so that its message field exists in a window before the
                // keyboard is toggled, and the bar is hidden while the popup covers it.
                popupWindow.show(findViewById(R.id.interact_root));
                popupInputMethodWindow();
                lyt_reply.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    /**
     * 弹出输入法窗口
     */
    private void popupInputMethodWindow() {
        // With a delay of 0 the runnable still waits for the main looper, so it runs after the
        // current click and the popup show have finished.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                inputManager = (InputMethodManager) popupWindow.getMessage().getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state rather than forcing it open, and the
                // manager it uses is kept in the field for the dismiss listener.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 0);
    }
}
