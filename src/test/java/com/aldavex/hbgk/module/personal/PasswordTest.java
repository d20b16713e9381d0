/*
 * Exercises the forgotten-password screen, which requests an SMS code from the server and counts
 * down before a resend, and the change-password screen reached from settings. The tests read the
 * code the server last sent, step the main looper's clock to watch the countdown, and judge each
 * outcome by the stored password of the first server user, whose starting password is 123456.
 */
package com.aldavex.hbgk.module.personal;

import android.view.View;
import android.widget.TextView;

import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.module.personal.activity.ChangePasswordActivity;
import com.aldavex.hbgk.module.personal.activity.ForgetPasswordActivity;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.activity.SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.aldavex.hbgk.module.personal.LoginTest.toast;
import static com.aldavex.hbgk.module.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password by SMS code (job 26) and changing it from the settings (job 27). */
public class PasswordTest extends AppTest {

	@Test
	public void forgottenPasswordBySmsCode() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		tap(login.findViewById(R.id.login_forget));
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.change_id, "13800138000");
		forget.findViewById(R.id.change_get).performClick();
		toast("验证码将会稍后发送到该手机号码上");
		TextView time = (TextView) forget.findViewById(R.id.change_time);
		// The countdown starts at 60 seconds and hides the get-code button while it runs.
		assertEquals("60秒后重新发送", time.getText().toString());
		assertEquals(View.GONE, forget.findViewById(R.id.change_get).getVisibility());
		// Stepping the main looper's clock by one second ticks the label once, from 60 to 59.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新发送", time.getText().toString());

		// The server keeps the code it sent last, so the test can type the right one.
		type(forget, R.id.change_checkcode, server.lastSmsCode);
		type(forget, R.id.change_password, "abc456");
		tap(forget.findViewById(R.id.change));
		toast("密码已成功修改为abc456");
		assertTrue(forget.isFinishing());
		assertEquals("abc456", server.users.get(0).getString("password"));
	}

	@Test
	public void forgottenPasswordRefusesAWrongCodeAndAnUnknownPhone() throws Exception {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.change_id, "13900000000");
		forget.findViewById(R.id.change_get).performClick();
		// An unregistered phone gets a refusal and no code; the registered phone then gets one.
		toast("该手机号未注册");
		type(forget, R.id.change_id, "13800138000");
		forget.findViewById(R.id.change_get).performClick();
		toast("验证码将会稍后发送到该手机号码上");
		// 61 seconds outlasts the 60-second countdown, after which the get-code button is visible
		// again.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.VISIBLE, forget.findViewById(R.id.change_get).getVisibility());
		// Picks a code sure to differ from the one sent: 000000, or 111111 if 000000 was the code
		// sent.
		type(forget, R.id.change_checkcode, server.lastSmsCode.equals("000000") ? "111111" : "000000");
		type(forget, R.id.change_password, "abc456");
		tap(forget.findViewById(R.id.change));
		toast("验证码错误");
		assertFalse(forget.isFinishing());
		// After the wrong code the password is still the server's starting value.
		assertEquals("123456", server.users.get(0).getString("password"));
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		// The change is later checked on the first server user, the one logged in here.
		login();
		SetActivity set = start(SetActivity.class);
		tap(set.findViewById(R.id.set_change));
		ChangePasswordActivity change = next(set, ChangePasswordActivity.class);
		// The mismatch row is checked first; the second row matches but is only 5 characters, so
		// the length rule refuses it.
		String[][] refused = {{"abc456", "abc457", "请核对新密码是否相同"}, {"abc45", "abc45", "请输入6-18位密码"}};
		for (String[] r : refused) {
			type(change, R.id.change_newpassword, r[0]);
			type(change, R.id.change_surepassword, r[1]);
			tap(change.findViewById(R.id.change));
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		type(change, R.id.change_newpassword, "abc456");
		type(change, R.id.change_surepassword, "abc456");
		tap(change.findViewById(R.id.change));
		toast("密码已成功修改为abc456");
		// Only the success toast and the server's record show the change; the screen is not
		// checked for closing.
		assertEquals("abc456", server.users.get(0).getString("password"));
	}
}
