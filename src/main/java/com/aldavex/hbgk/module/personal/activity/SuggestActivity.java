/*
 * Sends user feedback: a required message and an optional contact number are posted to the
 * suggestion link together with the stored user's sid. On response code "0" the form is cleared
 * and the screen closes; any other code or a network error is reported in a toast and the text is
 * kept.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity   extends BaseActivity {
    private AsyncHttp asynchttp= AsyncHttp.getInstance();

    @BindView(id = R.id.suggest_message)
    private EditText edit_message;
    @BindView(id = R.id.suggest_phone)
    private EditText edit_phone;

    @BindView(id = R.id.suggest_send,touch = true)
    private EditText btn_send;

    /**
     * Read once in initData; its sid is sent with every feedback request.
     */
    private User user;
    private Map<String,String> mParam;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_suggest);
    }


    @Override
    public void initData() {
        super.initData();
        user= UserKeeper.readUser(this);
        mParam=new HashMap<String,String>();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();
        setTitlebarText("意见反馈");

        edit_message.clearFocus();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){
            case R.id.suggest_send:
                suggestRequest();
                break;
        }
    }

    @Override
    protected void onBackClick() {
        finish();
    }


    private void suggestRequest(){

        // Only the message is required; an empty message stops here without sending anything.
        if(StringUtils.isEmpty(edit_message.getText().toString())){
            toastShow(this,"请输入建议内容",Toast.LENGTH_SHORT);
            return;
        }

        mParam.clear();
        String url= Link.SuggestLink;

        // The fixed values "1" for type and sourceCode are sent with every request.
        mParam.put("type","1");
        mParam.put("sid", user.sid);
        mParam.put("content",edit_message.getText().toString());
        // The contact field is optional; when it is empty, an empty string is sent.
        mParam.put("contactInformation",StringUtils.isEmpty(edit_phone.getText().toString())?"":edit_phone.getText().toString());
        mParam.put("sourceCode","1");

        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String response) {

                Result result= Parser.getResult(response);
                // On "0" both fields are cleared, a thank-you toast is shown, and the screen
                // closes; any other code shows the server's msg and the input stays for another
                // try.
                if(result.responseCode.equals("0")){
                    edit_message.setText("");
                    edit_phone.setText("");
                    toastShow(SuggestActivity.this, "发送成功，谢谢您的宝贵意见", Toast.LENGTH_SHORT);
                    finish();
                }else {
                    toastShow(SuggestActivity.this,result.msg,Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // After the base error handling runs, a toast suggests checking the network; the
                // typed text is kept so the user can send it again.
                super.onError(error);
                toastShow(SuggestActivity.this,"请检查网络后重试",Toast.LENGTH_SHORT);
            }

        }));

    }
}
