/*
 * Runs the password reset screen. A phone number first requests an SMS code, then the code and a
 * new password go through two chained server calls. getCodeRequest stores the returned key and
 * starts a 60-second resend countdown, and saves its end time in the "findpassword" preferences so
 * that reopening the screen resumes it through initData and initWidget. checkCodeRequest sends the
 * number, key and code, and only a "0" reply triggers changePasswordRequest with the same key.
 * When the countdown ends, every entry in those preferences is cleared, the stored key included.
 */
package com.aldavex.hbgk.module.personal.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.request.ChangeCheckRequset;
import com.aldavex.hbgk.module.personal.request.ChangePasswordRequest;
import com.aldavex.hbgk.module.personal.request.CodeRequset;

public class ForgetPasswordActivity extends BaseActivity{
	@BindView(id = R.id.change_id)
	private EditText edit_id;
	@BindView(id = R.id.change_checkcode)
	private EditText edit_checkCode;
	@BindView(id = R.id.change_password)
	private EditText edit_password;
	@BindView(id = R.id.change,touch = true)
	private Button btn_change;
	@BindView(id = R.id.change_get,click = true)
	private TextView tv_get;
	@BindView(id = R.id.change_time,click = true)
	private TextView tv_time;

	/**
	 * All three server calls on this screen are added to this shared instance, and their results
	 * arrive through the Listener callbacks.
	 */
	private AsyncHttp asynchttp = AsyncHttp.getInstance();

	//服务器返回的key
	private String key;
	//计时的间隔值
	private long countTime;
	//当前时间
	private long currentTime;
	//倒计时结束的时间
	private long clickTime;
	//id，验证码，新密码
	private String userName,code,password;
	//处理器
	private Handler mHandler = new Handler();
	//每秒刷新一次倒计时
	private Runnable mAction = new Runnable() {
		@Override
		public void run() {
			// Each tick shows whole seconds by integer division, subtracts 1000 and reposts itself
			// one second later. For example, 39500 shows 39, then 38, down to 0 at 500, and the
			// next tick at -500 ends the countdown.
			if (countTime>0)
			{
				tv_time.setText(countTime/1000+"秒后重新发送");
				countTime-=1000;
				mHandler.postDelayed(this,1000);
			}else
			{

				// Ending the countdown swaps back to the request link and clears the
				// "findpassword" preferences, so on the next launch both the saved end time and
				// the code key are gone.
				tv_time.setVisibility(View.GONE);
				tv_get.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(mAction);
				delete();		//自动清空
			}
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_forgetpassword);
	}

	@Override
	public void initData() {
		super.initData();
		load();
		currentTime = System.currentTimeMillis();		//获取当前时间
		// When nothing is saved, load() defaults to the current time, so countTime is zero or
		// slightly negative. With an end time saved 20 seconds ago, countTime is about 40000 and
		// initWidget resumes the countdown.
		countTime = clickTime - currentTime;
		//读取验证码key
		SharedPreferences getdata = getSharedPreferences("findpassword", Activity.MODE_PRIVATE);
		key = getdata.getString("codekey","");
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("忘记密码");
		// Depends on initData having set countTime first. A non-positive value also clears any
		// leftover preferences.
		if (countTime>0)
		{
			tv_get.setVisibility(View.GONE);
			tv_time.setVisibility(View.VISIBLE);
			mHandler.post(mAction);
		}else
		{
			delete();
			tv_get.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.GONE);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId())
		{
			case R.id.change:
				getInput();
				// Checks run in order and stop at the first failure. The number must be non-empty
				// and exactly 11 characters, the code non-empty, and the password 6 to 18
				// characters inclusive.
				if (StringUtils.isEmpty(userName))
					toastShow(this,"请输入用户名!",Toast.LENGTH_SHORT);
				else if (userName.length()!=11)
					toastShow(this,"请输入11位手机号码!",Toast.LENGTH_SHORT);
				else if (StringUtils.isEmpty(code))
					toastShow(this,"请输入验证码!",Toast.LENGTH_SHORT);
				else if (StringUtils.isEmpty(password))
					toastShow(this,"请输入新密码!",Toast.LENGTH_SHORT);
				else if (password.length()<6||password.length()>18)
					toastShow(this,"建议密码为6-18位!",Toast.LENGTH_SHORT);
				else
				{
					checkCodeRequest();
				}
				break;
			case R.id.change_get:
				// Only the number is read here, so requesting a code needs neither the code nor
				// the password field.
				userName = edit_id.getText().toString();
				if (StringUtils.isEmpty(userName))
					toastShow(this,"请输入用户名!",Toast.LENGTH_SHORT);
				else if (userName.length()!=11)
					toastShow(this,"请输入11位手机号码!",Toast.LENGTH_SHORT);
				else
				{
					getCodeRequest();
				}

				break;
			default:
				break;
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so the runnable does not update views after the activity
		// is destroyed.
		mHandler.removeCallbacks(mAction);
	}

	//数据存储
	public void save()
	{
		// Writes only the countdown end time. getCodeRequest stores the code key separately in the
		// same preferences file.
		getSharedPreferences("findpassword",Activity.MODE_PRIVATE).edit().putLong("clicktime",clickTime).commit();
	}

	//读取数据
	public void load()
	{
		clickTime = getSharedPreferences("findpassword",Activity.MODE_PRIVATE).getLong("clicktime",System.currentTimeMillis());
	}
	//删除数据
	public void delete()
	{
		// Clears every key in the file, not only clicktime.
		getSharedPreferences("findpassword",Activity.MODE_PRIVATE).edit().clear().commit();
	}

	//获取用户输入的信息
	public void getInput()
	{
		userName = edit_id.getText().toString();
		code = edit_checkCode.getText().toString();
		password = edit_password.getText().toString();
	}

	//获取验证码
	public void getCodeRequest()
	{
		String url = Link.ChagneCodeLink;
		// The device id from BaseApplication is sent along with the number.
		String id = BaseApplication.getInstance().getImei();
		asynchttp.addRequest(new CodeRequset(url, userName, id,new Listener<Result>() {
			@Override
			public void onSuccess(Result response) {
				if (response.responseCode.equals("0"))
				{
					try {
						// The key is kept because checkCodeRequest and changePasswordRequest both
						// send it back with the user's input.
						key = response.data;
						//存储key
						getSharedPreferences("findpassword",Activity.MODE_PRIVATE).edit().putString("codekey",key).commit();
						toastShow(ForgetPasswordActivity.this, "验证码将会稍后发送到该手机号码上", Toast.LENGTH_SHORT);

						//点击事件，对按钮进行计时
						currentTime = System.currentTimeMillis();
						// The end time is set 60000 ms after the successful response, so countTime
						// starts at 60000 and the label first reads 60.
						clickTime = currentTime + 60000;
						countTime =clickTime - currentTime;
						//存储点击时间
						save();

						tv_get.setVisibility(View.GONE);
						tv_time.setVisibility(View.VISIBLE);
						mHandler.post(mAction);
					}catch (Exception e){
						toastShow(ForgetPasswordActivity.this,"网络异常,请稍后再试",Toast.LENGTH_SHORT);
					}
				}else
				{
					toastShow(ForgetPasswordActivity.this,response.msg,Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				toastShow(ForgetPasswordActivity.this,"发送失败,请重试",Toast.LENGTH_SHORT);
			}
		}));
	}

	//校验验证码
	public void checkCodeRequest()
	{
		String url = Link.CheckCodeLink;
		// Sends the in-memory key, which initData restores from preferences when the screen is
		// reopened. If none was stored, the key is an empty string.
		asynchttp.addRequest(new ChangeCheckRequset(url, userName, key, code,new Listener<Result>() {
			@Override
			public void onSuccess(Result response) {
				if (response.responseCode.equals("0"))
				{
					changePasswordRequest();
				}else
				{
					toastShow(ForgetPasswordActivity.this,response.msg,Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				toastShow(ForgetPasswordActivity.this,"修改密码失败",Toast.LENGTH_SHORT);
			}
		}));
	}

	//修改密码请求
	public void changePasswordRequest()
	{
		String url = Link.ForgetPasswordLink;
		asynchttp.addRequest(new ChangePasswordRequest(url, userName, key, password,new Listener<Result>() {
			@Override
			public void onSuccess(Result response) {
				if (response.responseCode.equals("0"))
				{
					toastShow(ForgetPasswordActivity.this,"密码已成功修改为"+password,Toast.LENGTH_SHORT);
					// Clears the password held by BaseApplication before closing, so
					// LoginActivity's prefill no longer shows the old one.
					BaseApplication.getInstance().setPassword("");
					finish();
				}else
				{
					toastShow(ForgetPasswordActivity.this,response.msg,Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				toastShow(ForgetPasswordActivity.this,"修改密码失败",Toast.LENGTH_SHORT);
			}
		}));
	}
}
