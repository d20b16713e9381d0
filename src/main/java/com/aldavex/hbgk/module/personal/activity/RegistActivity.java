/*
 * Runs the user registration screen: it collects six text fields plus a sex choice, checks them in
 * a fixed order, and posts them to the registration link. When the server answers with response
 * code "0", it immediately sends a second request to the login link with the same user name and
 * password. A successful login stores the returned user and closes both this screen and the login
 * screen. The two requests share one parameter map and the userName and password fields, so each
 * request clears the map before filling it.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.aldavex.hbgk.common.util.TextUtil;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.personal.entry.UserResponse;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity  extends BaseActivity {
    /**
     * One shared AsyncHttp instance queues both the registration request and the follow-up login
     * request.
     */
    private AsyncHttp asynchttp= AsyncHttp.getInstance();

    @BindView(id = R.id.reg_id)
    private EditText edit_id; // 用户名
    @BindView(id = R.id.reg_password)
    private EditText edit_password; // 密码
    @BindView(id = R.id.reg_position)
    private EditText edit_position; // 职务
    @BindView(id = R.id.reg_company)
    private EditText edit_company; // 单位
    @BindView(id = R.id.reg_phone)
    private EditText edit_phone; // 电话
    @BindView(id = R.id.reg_name)
    private EditText edit_name; // 姓名
    @BindView(id = R.id.register, touch = true)
    private Button btn_register;// 注册button

    @BindView(id = R.id.sex_male)
    private RadioButton rb_male;
    @BindView(id = R.id.sex_female)
    private RadioButton rb_female;
    @BindView(id = R.id.reg_sex)
    private RadioGroup rg_sex;

    /**
     * getInput fills these from the text fields; login() reuses userName and password after
     * registration succeeds, so they must still hold the registered values when it runs.
     */
    private String userName;
    private String password;
    /**
     * getInput does not fill this. The radio group listener keeps it in step with the choice, and
     * initWidget sets its starting value to "boy".
     */
    private String sex;
    private String position;
    private String company;
    private String phone;
    private String name;

    /**
     * One map serves as the body of both requests; registRequest and login() each clear it before
     * putting their own keys.
     */
    private Map<String, String> mParam;
    private InputMethodManager inputMethodManager;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {
        super.initData();

        mParam = new HashMap<String, String>();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        showBack();

        setTitlebarText("注册");
        // The male button is checked before the listener is attached, so the listener does not
        // fire for this first state; that is why sex is set by hand on the next line.
        rb_male.setChecked(true);
        sex = "boy";
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two sex buttons leaves sex as it was.
                switch (checkedId) {
                    case R.id.sex_male:
                        sex = "boy";
                        break;

                    case R.id.sex_female:
                        sex = "girl";
                        break;
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.register:

                registRequest();

                break;
        }
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    /**
     * getText().toString() gives "" for an empty field, so the checks in registRequest compare
     * against empty strings.
     */
    public void getInput() {
        userName = edit_id.getText().toString();
        password = edit_password.getText().toString();
        position = edit_position.getText().toString();
        company = edit_company.getText().toString();
        phone = edit_phone.getText().toString();
        name = edit_name.getText().toString();
    }

    public void registRequest() {

        getInput();

        // The chain stops at the first rule that fails and shows only its message. For example,
        // the user name "abc12" (5 characters) passes the empty check, fails the 6–12 length
        // range, and gets the length toast; the password is never examined.
        if (userName.equals("")) {
            toastShow(this, "请输入用户名!", Toast.LENGTH_SHORT);
        } else if (!(userName.length() >= 6 && userName.length() <= 12)) {
            toastShow(this, "建议用户名为6-12位!", Toast.LENGTH_SHORT);
        } else if (!TextUtil.isLetterAndNumber(userName)) {
            toastShow(this, "请输入字母或数字!", Toast.LENGTH_SHORT);
        } else if (StringUtils.isEmpty(password)) {
            toastShow(this, "请输入密码!", Toast.LENGTH_SHORT);
        } else if (!(password.length() >= 6 && password.length() <= 18)) {
            toastShow(this, "建议密码为6-18位!", Toast.LENGTH_SHORT);
        } else if (!TextUtil.isLetterAndNumber(password)) {
            toastShow(this, "请输入字母或数字!", Toast.LENGTH_SHORT);
        } else if (StringUtils.isEmpty(name)) {
            toastShow(this, "请输入姓名!", Toast.LENGTH_SHORT);

        } else if (StringUtils.isEmpty(position)) {
            toastShow(this, "请输入职务!", Toast.LENGTH_SHORT);

        } else if (StringUtils.isEmpty(company)) {
            toastShow(this, "请输入单位!", Toast.LENGTH_SHORT);

        } else if (StringUtils.isEmpty(phone)) {
            toastShow(this, "请输入单位电话!", Toast.LENGTH_SHORT);

        } else {

            // Clearing first keeps keys from an earlier attempt, or from login(), out of this
            // request.
            mParam.clear();
            String url = Link.ResgistLink;
            mParam.put("loginName", userName);
            mParam.put("password", password);
            mParam.put("sex", sex);
            mParam.put("name", name);
            mParam.put("business", company);
            mParam.put("businessPhone", phone);
            mParam.put("position", position);
            // The device identifier from the application object is sent as "macAddr", together
            // with the same fixed sourceCode "1" that login() sends.
            mParam.put("macAddr", BaseApplication.getInstance().getImei());
            mParam.put("sourceCode", "1");

            asynchttp.addRequest(new KJStringRequest(url, mParam,null,new Listener<String>() {
                @Override
                public void onSuccess(String  response) {
                    // Only response code "0" counts as success; any other code shows the server's
                    // msg and leaves the form filled in.
                    UserResponse result= Parser.getUserResponse(response);
                    if(result.responseCode.equals("0")){

                        BaseApplication.getInstance().setUsername(userName);
                        toastShow(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT);

                        // The soft keyboard is hidden for each of the six input windows before the
                        // screen closes.
                        inputMethodManager.hideSoftInputFromWindow(edit_id.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(edit_password.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(edit_position.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(edit_company.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(edit_phone.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
                        // login() only queues an asynchronous request, so the next two lines run
                        // at once: the login screen's result is set and this activity finishes
                        // before the login response arrives.
                        login();
                        LoginActivity.instance.setResult(RESULT_OK);
                        finish();
                    }else {
                        toastShow(RegistActivity.this,result.msg, Toast.LENGTH_SHORT);
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    // A transport failure shows a generic toast and keeps every field, so the user
                    // can submit again.
                    toastShow(RegistActivity.this, "注册失败", Toast.LENGTH_SHORT);
                }
            }));
        }
    }

    /**
     * Logs in with the credentials just registered. On code "0" it writes the returned user
     * through UserKeeper, records the user name, and finishes both LoginActivity.instance and this
     * activity. Otherwise it shows the server message, or on a transport error it clears the
     * password field.
     */
    private void login(){

        mParam.clear();
        String url = Link.LoginLink;
        // The login body uses the key "userName", while registration sent the same value as
        // "loginName".
        mParam.put("userName", userName);
        mParam.put("password", password);
        mParam.put("sourceCode", "1");
        mParam.put("macAddr", BaseApplication.getInstance().getImei());

        asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
            @Override
            public void onSuccess(String  response) {

                UserResponse result= Parser.getUserResponse(response);
                if(result.responseCode.equals("0")){
                    UserKeeper.writeUser(RegistActivity.this,result.data.user);
                    toastShow(RegistActivity.this, "登录成功", Toast.LENGTH_SHORT);
                    BaseApplication.getInstance().setUsername(userName);
                    LoginActivity.instance.finish();
                    finish();
                }else {
                    toastShow(RegistActivity.this,result.msg, Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onError(VolleyError error) {
                toastShow(RegistActivity.this, "登录失败", Toast.LENGTH_SHORT);
                edit_password.setText("");
            }
        }));
    }
}
