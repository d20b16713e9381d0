/*
 * Drives the login, registration and Me-tab screens through Robolectric against the server held by
 * AppTest, and checks both the toasts the screens raise and the records the server ends up
 * holding. Each test starts an activity, fills fields with type, taps, and then waits for the
 * expected toast or server state, because login and register answers arrive asynchronously. A
 * finished child screen's result is handed back by hand with receiveResult, which is how the Me
 * tab learns of a login. The static helpers type and toast are also imported by the other
 * personal-module tests.
 */
package com.aldavex.hbgk.module.personal;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;

import com.aldavex.greendao.News;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.activity.MyColllectActivity;
import com.aldavex.hbgk.module.personal.activity.NewsOutLineActivity;
import com.aldavex.hbgk.module.personal.activity.RegistActivity;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.personal.request.LoginRequest;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (job 23), logging in (job 24) and registering (job 25). */
public class LoginTest extends AppTest {

	@Test
	public void meTabAsksLoginForFavouritesThenShowsTheUser() throws Exception {
		MainActivity main = start(MainActivity.class);
		// Child 3 of the tab indicator is the Me tab; the other tests that open it use the same
		// index.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(3).performClick();
		View me = main.findViewById(R.id.person_root);
		assertTrue(texts(me).contains("登录"));
		// Reading offline news needs no login, so this tap opens the offline list directly, while
		// the favourites tap below goes to the login screen instead.
		tap(main.findViewById(R.id.person_read));
		next(main, NewsOutLineActivity.class);
		tap(main.findViewById(R.id.person_collect));
		LoginActivity login = next(main, LoginActivity.class);

		type(login, R.id.login_id, "13800138000");
		type(login, R.id.login_password, "123456");
		tap(login.findViewById(R.id.login));
		// The login answer arrives asynchronously, so the test waits for the success toast instead
		// of reading the latest toast at once.
		toast("登录成功");
		assertTrue(login.isFinishing());
		// Robolectric does not pass the finished login's result to the main screen on its own;
		// handing it over is what lets the Me tab redraw with the user's id.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertFalse(texts(me).contains("登录"));
		assertTrue(texts(me).contains("13800138000"));
		// A fresh login screen fills the id field with the last login name, which shows the name
		// was kept.
		assertEquals("13800138000", ((EditText) start(LoginActivity.class).findViewById(R.id.login_id)).getText().toString());
		tap(main.findViewById(R.id.person_collect));
		next(main, MyColllectActivity.class);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		tap(login.findViewById(R.id.login));
		// Validation toasts appear on the tap itself, so the latest toast can be read without
		// waiting.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_id, "13800138000");
		tap(login.findViewById(R.id.login));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "654321");
		tap(login.findViewById(R.id.login));
		toast("密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves the stored session id empty.
		assertEquals("", UserKeeper.readUser(app()).sid);
	}

	@Test
	public void registerFromLoginThenLoggedIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// On the login screen the title bar's menu button opens registration.
		tap(login.findViewById(R.id.titlebar_frame_menu));
		RegistActivity reg = next(login, RegistActivity.class);
		type(reg, R.id.reg_id, "reader01");
		type(reg, R.id.reg_password, "abc123");
		type(reg, R.id.reg_name, "李华");
		type(reg, R.id.reg_position, "编辑");
		type(reg, R.id.reg_company, "晚报");
		reg.findViewById(R.id.sex_female).performClick();
		tap(reg.findViewById(R.id.register));
		// Every other field is filled, so the missing company phone is the refusal shown.
		assertEquals("请输入单位电话!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_phone, "0311-1234567");
		tap(reg.findViewById(R.id.register));
		toast("登录成功");
		assertEquals("reader01", UserKeeper.readUser(app()).loginName);
		// A successful registration also logs in and closes both the registration screen and the
		// login screen beneath it.
		assertTrue(reg.isFinishing() && login.isFinishing());
		// The new account is the second server record, after the single starting user, and the
		// female choice is stored as sex "girl".
		assertEquals("girl", server.users.get(1).getString("sex"));
		assertEquals("晚报", server.users.get(1).getString("business"));
	}

	@Test
	public void registerChecksTheFields() throws Exception {
		RegistActivity reg = start(RegistActivity.class);
		// Each row is an id, a password and the expected toast: "abc" is under 6 characters,
		// "abc12_" holds an underscore, "12345" is a 5-character password, and the last valid pair
		// stops at the missing name.
		String[][] cases = {{"abc", "", "建议用户名为6-12位!"}, {"abc12_", "", "请输入字母或数字!"},
				{"abc123", "12345", "建议密码为6-18位!"}, {"abc123", "123456", "请输入姓名!"}};
		for (String[] c : cases) {
			type(reg, R.id.reg_id, c[0]);
			type(reg, R.id.reg_password, c[1]);
			tap(reg.findViewById(R.id.register));
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// With every field valid, the id of the existing account is refused as taken, and the
		// server still holds one user.
		type(reg, R.id.reg_id, "13800138000");
		for (int id : new int[]{R.id.reg_name, R.id.reg_position, R.id.reg_company, R.id.reg_phone})
			type(reg, id, "某");
		tap(reg.findViewById(R.id.register));
		toast("用户名已存在");
		assertEquals(1, server.users.size());
	}

	@Test
	public void loginRequestWaitsForASlowServer() throws Exception {
		// This context takes over the login route for this test and answers through the server's
		// own handler after a 1.2 second delay, so the request must still deliver its success
		// after that wait.
		HttpContext slow = http().createContext("/news-app/login/goEnter", ex -> {
			try {
				Thread.sleep(1200);
			} catch (InterruptedException e) {
			}
			server.handle(ex);
		});
		try {
			// A one-element array lets the anonymous listener store the user where the polling
			// lambda can read it.
			final User[] user = new User[1];
			AsyncHttp.getInstance().addRequest(new LoginRequest(app(), Link.LoginLink, "13800138000", "123456", "1", new Listener<User>() {
				public void onSuccess(User u) {
					user[0] = u;
				}
			}));
			waitFor(() -> user[0] != null);
		} finally {
			// Removing the context in finally keeps the delay from reaching later tests, even when
			// the wait fails.
			http().removeContext(slow);
		}
	}

	@Test
	public void offlineRowOfAVideoOpensNothing() throws Exception {
		// A video item with an empty icon list is written straight into the local store, giving
		// the offline list one row at position 0.
		News video = new News();
		video.setId(9L);
		video.setDetailType("3");
		video.setViewType("1");
		video.setIconUrls("");
		DBHelper.getInstance(app()).addNews(video);
		NewsOutLineActivity offline = start(NewsOutLineActivity.class);
		((ListView) offline.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// Tapping that row must start no activity.
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	/**
	 * Replaces the field's whole text, so callers also use it to clear a field, as with the empty
	 * password rows in the registration checks.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Idles the main looper until the given text is the latest toast. */
	static void toast(final String text) throws Exception {
		// Polled by waitFor, so an older toast with other text does not satisfy the wait; it ends
		// only once the new text is the latest.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
