/*
 * Lets the signed-in user set a new password. A tap on the change button runs
 * changePasswordRequest, which checks the two entered fields and, only when they pass, posts the
 * new password through the shared AsyncHttp queue. The request carries the session id of the user
 * loaded from UserKeeper in initData, so initData must run before any click. A server response
 * code of 0 clears the password kept by BaseApplication and closes the screen; any other outcome
 * leaves the screen open with a toast.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(id = R.id.change_newpassword)
    private EditText edit_newpassword;
    @BindView(id = R.id.change_surepassword)
    private EditText edit_surepassword;

    @BindView(id = R.id.change, touch = true)
    private Button btn_change;

    private AsyncHttp asynchttp = AsyncHttp.getInstance();
    /**
     * Reused for every request and cleared first, so no key from an earlier attempt remains.
     */
    private Map<String, String> mParam;
    private User user;

    private String newPWD;
    private String surePWD;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_changepassword);
    }

    @Override
    public void initData() {
        super.initData();
        user = UserKeeper.readUser(this);
        mParam = new HashMap<>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("修改密码");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.change:
                changePasswordRequest();
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    public void changePasswordRequest() {
        newPWD = edit_newpassword.getText().toString();
        surePWD = edit_surepassword.getText().toString();
        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, mismatch, then a length outside 6 to 18 inclusive. For example, a matching
        // 5-character pair is rejected by the last check, while 6 or 18 characters pass.
        if (StringUtils.isEmpty(newPWD))
            toastShow(this, "请输入新密码", Toast.LENGTH_SHORT);
        else if (StringUtils.isEmpty(surePWD))
            toastShow(this, "请确认新密码", Toast.LENGTH_SHORT);
        else if (!newPWD.equals(surePWD))
            toastShow(this, "请核对新密码是否相同", Toast.LENGTH_SHORT);
        else if (newPWD.length() < 6 || newPWD.length() > 18) {
            toastShow(this, "请输入6-18位密码", Toast.LENGTH_SHORT);
        } else {
            mParam.clear();
            String url = Link.ChangePasswordLink;
            mParam.put("sid", user.sid);
            // The macAddr parameter is filled with the value BaseApplication returns from getImei.
            mParam.put("macAddr", BaseApplication.getInstance().getImei());
            mParam.put("newPwd", newPWD);
            mParam.put("sourceCode", "1");
            asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
                @Override
                public void onSuccess(String response) {
                    Result result = Parser.getResult(response);
                    // A responseCode of "0" means success; any other code shows the server's msg
                    // and keeps the screen open.
                    if (result.responseCode.equals("0")) {
                        toastShow(ChangePasswordActivity.this, "密码已成功修改为" + newPWD, Toast.LENGTH_SHORT);
                        // Blanks the password held by BaseApplication once the server has accepted
                        // the change.
                        BaseApplication.getInstance().setPassword("");
                        finish();
                    } else
                        toastShow(ChangePasswordActivity.this, result.msg, Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(VolleyError error) {
                    // A transport failure only shows a toast; the entered fields stay filled so
                    // the user can retry.
                    toastShow(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT);
                }
            }));
        }
    }
}
