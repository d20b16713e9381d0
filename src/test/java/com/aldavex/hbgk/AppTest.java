package com.aldavex.hbgk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.aldavex.AsyncHttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.util.Reload;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.util.VideoDownLoader;
import com.aldavex.hbgk.module.personal.entry.User;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.NewsServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the news server replacement, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null && System.getProperty("hbgk.server") == null) {
			server = NewsServer.start(0);
			System.setProperty("hbgk.server", server.url());
		}
	}

	@Before
	public void resetServer() throws Exception {
		if (server != null) server.reset();
	}

	/** What a new process would not have: the app's and the framework's singletons. */
	@After
	public void resetSingletons() throws Exception {
		Field f = AsyncHttp.class.getDeclaredField("mExecutor");
		f.setAccessible(true);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(AsyncHttp.getInstance());
		for (int i = 0; i < 100 && requests.getActiveCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		clear(VideoDownLoader.class, "msInstance", "msContext");
		clear(DBHelper.class, "instance", "mContext");
		clear(BaseApplication.class, "daoMaster", "daoSession");
		clear(Reload.class, "instance");
	}

	private static void clear(Class<?> c, String... names) throws Exception {
		for (String name : names) {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	protected static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds (requests finish on worker threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			Thread.sleep(25);
		}
		assertTrue("timed out", condition.call());
	}

	/** Lets requests in flight finish and their answers land. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(40);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c));
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the activity the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + c.getSimpleName() + " started", intent != null && c.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** A finger's tap at the view's place on the screen: down, then up inside the view (ColorTouch reads the raw place). */
	protected static void tap(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + 1, at[1] + 1, 0);
			e.offsetLocation(-at[0], -at[1]);
			v.dispatchTouchEvent(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the seeded user in on the server and keeps it as the app does after its login screen. */
	protected static User login() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/news-app/login/goEnter").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("userName=13800138000&password=123456".getBytes("UTF-8"));
		String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		User user = JSON.parseObject(body).getJSONObject("data").getObject("user", User.class);
		UserKeeper.writeUser(app(), user);
		return user;
	}

	/** Every text shown under the view. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The shown views of a type under the view. */
	@SuppressWarnings("unchecked")
	protected static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (type.isInstance(v)) out.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	/** The server's seed data, read or changed to play another answer. */
	protected static JSONObject seed() throws Exception {
		Field f = server.getClass().getDeclaredField("seed");
		f.setAccessible(true);
		return (JSONObject) f.get(server);
	}

	/** The news tab's list, once it shows stories (other tabs' lists live beside it). */
	protected static ListView newsList(Activity main) {
		for (ListView l : views(main.getWindow().getDecorView(), ListView.class))
			if (l.getAdapter() != null && l.getAdapter().getCount() > 3 && l.getAdapter().getItem(2) instanceof News) return l;
		return null;
	}

	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Scrolls to the end and taps the footer. */
	protected static void loadMore(ListView list) throws Exception {
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (TextView v : views(list, TextView.class))
			if (v.getText().toString().equals("加载更多")) v.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
	}

	/** A finger drags the list down from its top and lets go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 410; y += 40)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 10, 410, 0));
	}

	protected static HttpServer http() throws Exception {
		Field f = server.getClass().getDeclaredField("http");
		f.setAccessible(true);
		return (HttpServer) f.get(server);
	}

	/** The server stops answering the path (500) until the context is removed. */
	protected static HttpContext refuse(String path) throws Exception {
		return http().createContext(path, ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
	}

	/** The server answers the path with a refusal (responseCode "1") until the context is removed. */
	protected static HttpContext answerError(String path) throws Exception {
		return http().createContext(path, ex -> {
			byte[] body = "{\"responseCode\":\"1\",\"msg\":\"操作失败\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}
}
