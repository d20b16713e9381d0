/*
 * Shows the personal center: either a logged-out panel with a login entry, or a profile panel with
 * the stored login name and a round avatar. The user is re-read from UserKeeper on setup, when the
 * fragment is shown again and after any activity it started returns, and an empty sid means nobody
 * is logged in. Touch releases on the menu rows navigate: profile, favourites and settings send a
 * logged-out user to login first, while offline reading, offline video and sharing open for
 * anyone. Clicks on the login row and the avatar go through widgetClick.
 */
package com.aldavex.hbgk.module.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;
import cn.aldavex.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.util.GlideCircleTransform;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.ColorTouch;
import com.aldavex.hbgk.module.personal.activity.DataActivity;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.activity.MyColllectActivity;
import com.aldavex.hbgk.module.personal.activity.NewsOutLineActivity;
import com.aldavex.hbgk.module.personal.activity.SetActivity;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.personal.widget.SharePopupWindow;
import com.aldavex.hbgk.module.video.activity.DownActivity;

/**
 * 个人中心
 */
public class PersonFragment extends KJFragment {
    @BindView(id = R.id.person_enter)
    private LinearLayout person_enter;
    @BindView(id = R.id.person_login, touch = true)
    private LinearLayout person_login;
    @BindView(id = R.id.person_collect, touch = true)
    private LinearLayout person_collect;
    @BindView(id = R.id.person_video, touch = true)
    private LinearLayout person_video;
    @BindView(id = R.id.person_read, touch = true)
    private LinearLayout person_read;
    @BindView(id = R.id.person_set, touch = true)
    private LinearLayout person_set;
    @BindView(id = R.id.person_share, touch = true)
    private LinearLayout person_share;
    @BindView(id = R.id.person_data, touch = true)
    private LinearLayout person_data;
    @BindView(click = true, id = R.id.person_head_enter)
    private ImageView iv_head;
    @BindView(id = R.id.person_name_enter)
    private TextView tv_phone;
    /**
     * Refreshed by load(), so it reflects the store as of the last reload; every sid check reads
     * this field.
     */
    private User user;
    private SharePopupWindow sharePopupWindow;
    private Activity mActivity;

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mActivity = getActivity();
        return View.inflate(mActivity, R.layout.fragment_person, null);
    }

    @Override
    protected void initData() {
        super.initData();
        user = UserKeeper.readUser(mActivity);
    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        // Sets the panels before the listeners are attached; load() re-reads the user itself.
        load();
        sharePopupWindow = new SharePopupWindow(mActivity, getString(R.string.share_title), getString(R.string.share_text), getString(R.string.share_url));
        sharePopupWindow.setDisLine(false);
        // Restores full background alpha whenever the share popup closes, whatever closed it.
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sharePopupWindow.backgroundAlpha(1f);
            }
        });
        person_data.setOnTouchListener(colorTouch);
        person_collect.setOnTouchListener(colorTouch);
        person_set.setOnTouchListener(colorTouch);
        person_video.setOnTouchListener(colorTouch);
        person_read.setOnTouchListener(colorTouch);
        person_share.setOnTouchListener(colorTouch);
    }

    /**
     * Created as a field initializer, so it exists before initWidget registers it on the six menu
     * rows; navigation runs on touch release in onTouchUp.
     */
    private ColorTouch colorTouch = new ColorTouch() {
        @Override
        public void onTouchUp(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.person_data://个人资料
                    if (StringUtils.isEmpty(user.sid)) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        // The request codes are not checked later. onActivityResult reloads
                        // for any result.
                        startActivityForResult(intent, StaticNumber.LOGINREQUEST);
                    } else {
                        startActivityForResult(new Intent(mActivity, DataActivity.class), StaticNumber.DATAREQUEST);
                    }
                    break;
                case R.id.person_collect://我的收藏
                    if (StringUtils.isEmpty(user.sid)) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(intent, StaticNumber.LOGINREQUEST);
                    } else {
                        showActivity(mActivity, MyColllectActivity.class);
                    }
                    break;
                case R.id.person_read://离线阅读
                    showActivity(mActivity, NewsOutLineActivity.class);
                    break;
                case R.id.person_video://离线视频
                    intent = new Intent(mActivity, DownActivity.class);
                    // Passes first=0 as the only extra to DownActivity.
                    intent.putExtra("first", 0);
                    showActivity(mActivity, intent);
                    break;
                case R.id.person_share://分享软件
                    // Anchored at person_root, which must be in the host activity's layout.
                    sharePopupWindow.show(mActivity.findViewById(R.id.person_root));
                    break;
                case R.id.person_set://设置
                    if (StringUtils.isEmpty(user.sid)) {
                        intent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(intent, StaticNumber.LOGINREQUEST);
                    } else {
                        // Settings is started for a result, so returning from it reloads the user
                        // and the panels.
                        startActivityForResult(new Intent(mActivity, SetActivity.class), StaticNumber.LOGOUTREQUEST);
                    }
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        //采取统一登录的方法
        if (!StringUtils.isEmpty(user.sid) || v.getId() == R.id.titlebar_frame_back) {
            switch (v.getId()) {
                case R.id.person_login://登录注册
                    startActivityForResult(new Intent(mActivity, LoginActivity.class), StaticNumber.LOGINREQUEST);
                    break;
                case R.id.person_head_enter://个人资料
                    startActivityForResult(new Intent(mActivity, DataActivity.class), StaticNumber.DATAREQUEST);
                    break;
            }
        } else {
            Intent intent;
            intent = new Intent(mActivity, LoginActivity.class);
            startActivityForResult(intent, StaticNumber.LOGINREQUEST);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing does not recreate the view, so the user is re-read here to pick up a
        // login or logout made while the fragment was hidden.
        if (!hidden) {
            user = UserKeeper.readUser(mActivity);
            load();
            if (!StringUtils.isEmpty(user.sid)) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, including a cancelled login.
        user = UserKeeper.readUser(mActivity);
        load();
    }

    public void load() {
        // Reads the store itself, so callers need not refresh user first.
        user = UserKeeper.readUser(mActivity);
        if (StringUtils.isEmpty(user.sid)) {
            person_enter.setVisibility(View.GONE);
            person_login.setVisibility(View.VISIBLE);
        } else {
            person_enter.setVisibility(View.VISIBLE);
            person_login.setVisibility(View.GONE);
            // An empty loginName shows the fixed label 手机号码 in its place.
            if (StringUtils.isEmpty(user.loginName)) {
                tv_phone.setText("手机号码");
            } else {
                tv_phone.setText(user.loginName);
            }
            // The person_head mipmap shows until the image loads, and GlideCircleTransform crops
            // the result round.
            Glide.with(mActivity.getApplicationContext()).load(user.imgPath)
                    .placeholder(R.mipmap.person_head)
                    .transform(new GlideCircleTransform(mActivity)).into(iv_head);
        }
    }
}
