/*
 * Handles username and password login. The fields are prefilled from values kept by
 * BaseApplication, checked, and posted as form parameters. A "0" reply saves the user, returns
 * RESULT_OK to the caller, broadcasts "refresh_newslist" and closes the screen. The menu opens
 * registration and a link opens ForgetPasswordActivity. thirdLogin posts an open id and channel to
 * a separate endpoint using the same parameter map.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.aldavex.hbgk.module.personal.entry.UserResponse;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity{

	/**
	 * Static reference that initData sets to the most recently initialised instance.
	 */
	public static LoginActivity instance  = null;//自己

	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	@BindView(id = R.id.login_id)
	private EditText edit_userName;
	@BindView(id = R.id.login_password)
	private EditText edit_password;
	@BindView(id = R.id.login,touch = true)
	private Button login;
	@BindView(id = R.id.login_forget,touch = true)
	private TextView tv_forget;

	@BindView(id = R.id.titlebar)
	private RelativeLayout ryt_titleBar;

	/**
	 * Shared by login and thirdLogin, so each one clears it before filling it.
	 */
	private Map<String, String> mParam;
	private String userName,password;
	private Intent intent;

	//友盟登录
	private UMShareAPI mController;
	//键盘编辑控制器
	private InputMethodManager inputMethodManager;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_login);
	}

	@Override
	public void initData() {
		super.initData();
		// Fills the input fields with the stored username and password.
		instance = this;
		load();

		mParam = new HashMap<String, String>();
		intent = getIntent();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		setTitlebarText("登录");
		showBack();
		showMenu(0,"注册", R.color.white);
	}

	//点返回键前，隐藏输入法
	@Override
	protected void onBackClick() {
		super.onBackClick();
		inputMethodManager.hideSoftInputFromWindow(edit_userName.getWindowToken(),0);
		inputMethodManager.hideSoftInputFromWindow(edit_password.getWindowToken(),0);
		finish();
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		showActivity(this,RegistActivity.class);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Both fields are read before dispatch, so login always works with the current text.
		getInput();
		switch (v.getId())
		{
			case R.id.login:		//登录
				login();
				break;
			case R.id.login_forget:		//忘记密码
				showActivity(this,ForgetPasswordActivity.class);
				break;
			default:
				break;
		}
	}

	private void getInput()
	{
		userName = edit_userName.getText().toString();
		password = edit_password.getText().toString();
	}

	private void save()
	{
		// Stores only the username; the password is not written back.
		BaseApplication.getInstance().setUsername(userName);
	}
	private void load()
	{
		userName = BaseApplication.getInstance().getUsername();
		password = BaseApplication.getInstance().getPassword();
		set();
	}

	//将存储的ID和密码设置在输入框上
	private void set()
	{
		edit_userName.setText(userName);
		edit_password.setText(password);
	}

	//登录请求
	private void login()
	{
		// Only checks that the fields are non-empty; no length rules apply here.
		if (StringUtils.isEmpty(userName))
		{
			toastShow(this,"请输入用户名",Toast.LENGTH_SHORT);
		}else if (StringUtils.isEmpty(password))
		{
			toastShow(this,"请输入密码",Toast.LENGTH_SHORT);
		}else
		{

			mParam.clear();
			String url = Link.LoginLink;
			String id = BaseApplication.getInstance().getImei();
			mParam.put("userName", userName);
			mParam.put("password", password);
			// sourceCode is fixed at "1", and macAddr carries the device id from BaseApplication.
			mParam.put("sourceCode","1");
			mParam.put("macAddr", id);
			asynchttp.addRequest(new KJStringRequest(url, mParam,null ,new Listener<String>() {
				@Override
				public void onSuccess(String response) {
					UserResponse result = Parser.getUserResponse(response);
					if (result.responseCode.equals("0"))
					{
						// The user is written before the result is set and the screen finishes.
						UserKeeper.writeUser(LoginActivity.this, result.data.user);
						toastShow(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT);
						save();
						// Returns the intent that started this activity as the result data.
						setResult(RESULT_OK,intent);
						//关闭软键盘
						inputMethodManager.hideSoftInputFromWindow(edit_userName.getWindowToken(),0);
						inputMethodManager.hideSoftInputFromWindow(edit_password.getWindowToken(),0);
						//广播发送登录成功的信息
						Intent intent = new Intent("refresh_newslist");
						// Sent after a successful login so that receivers registered for
						// "refresh_newslist" can reload.
						sendBroadcast(intent);

						finish();
					}else
					{
						toastShow(LoginActivity.this,result.msg,Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onError(VolleyError error) {
					toastShow(LoginActivity.this,"登录失败",Toast.LENGTH_SHORT);
					// A failed request clears only the password field and leaves the username in
					// place.
					edit_password.setText("");
				}
			}));
		}
	}

	//第三方登录
	private void thirdLogin(int sourceChanel,String openId){
		mParam.clear();
		String url = Link.ThirdLoginLink;
		mParam.put("openId",openId);
		mParam.put("sourceChannel",""+sourceChanel);
		mParam.put("sourceCode","1");
		// visitKey is read from the "cart" preferences and defaults to an empty string.
		mParam.put("visitKey",getSharedPreferences("cart",Activity.MODE_PRIVATE).getString("visitkey",""));
		mParam.put("macAddr", BaseApplication.getInstance().getImei());
		// pushSignAddr is added only when a registration id is stored in the "jpush" preferences.
		if (!StringUtils.isEmpty(getSharedPreferences("jpush",Activity.MODE_PRIVATE).getString("regid","")))
			mParam.put("pushSignAddr", getSharedPreferences("jpush",Activity.MODE_PRIVATE).getString("regid",""));

		asynchttp.addRequest(new KJStringRequest(url,mParam,null, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				UserResponse result = Parser.getUserResponse(response);
				// Unlike login, a non-zero code here shows no message and keeps the screen open; a
				// success stores no username and sends no broadcast.
				if (result.responseCode.equals("0"))
				{
					UserKeeper.writeUser(LoginActivity.this, result.data.user);
					toastShow(LoginActivity.this,"登录成功",Toast.LENGTH_SHORT);
					setResult(RESULT_OK,intent);
					finish();
				}
			}

			@Override
			public void onError(VolleyError error) {
				super.onError(error);
			}
		}));
	}
}
