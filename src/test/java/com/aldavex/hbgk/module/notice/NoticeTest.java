/*
 * Tests for the notice list, a notice's detail screen and the handling of an opened push
 * notification. The notices helper finds which list load has landed by counting the findMessage
 * requests in the server's log, then waits for the three fixture rows. The open helper sends the
 * app the push service's opened-notification broadcast and runs the main looper until idle, so any
 * activity it starts can be read right away.
 */
package com.aldavex.hbgk.module.notice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.aldavex.greendao.Notice;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.WelcomeActivity;
import com.aldavex.hbgk.module.notice.acitvity.NoticeActivity;
import com.aldavex.hbgk.module.notice.acitvity.NoticeDetailActivity;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;

import org.junit.Test;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 (notices) and 33 (push). */
public class NoticeTest extends AppTest {

	@Test
	public void noticesAreListedOpenedAndStayReadOnTheNextVisit() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		tap(main.findViewById(R.id.notice));
		NoticeActivity notice = next(main, NoticeActivity.class);
		// This is the first findMessage load of the test, so n is 1.
		ListView list = notices(notice, 1);
		assertEquals(Arrays.asList("数字报改版上线", "积分规则调整说明", "系统维护通知"), titles(list));
		View row = list.getChildAt(0);
		// Before it is opened, the first notice shows its unread marker.
		assertEquals(View.VISIBLE, row.findViewById(R.id.notice_read).getVisibility());

		list.performItemClick(row, 0, 0);
		GoBackWebviewActivity page = next(notice, GoBackWebviewActivity.class);
		String url = shadowOf(views(page.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
		assertTrue(url.endsWith("/shop-wap/message/messageDetail?messageId=3"));
		// The loaded url is fetched straight from the test server to confirm it serves the
		// notice's content.
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("数字报改版上线"));

		// A new visit makes the second load. The opened notice now hides its marker, while the
		// other one still shows it.
		ListView again = notices(start(NoticeActivity.class), 2);
		assertEquals(View.INVISIBLE, again.getChildAt(0).findViewById(R.id.notice_read).getVisibility());
		assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.notice_read).getVisibility());
	}

	@Test
	public void noticeDetailShowsTheNoticePassed() {
		Intent intent = new Intent(app(), NoticeDetailActivity.class);
		// The body uses a literal "/n", and the assertion expects a real line break in its place.
		// The millisecond timestamp is expected to appear formatted as year-month-day.
		intent.putExtra("notice", new Notice(7L, "停水通知", "明日停水。/n请提前储水。", 1717401600000L, 2, 0));
		NoticeDetailActivity detail = start(NoticeDetailActivity.class, intent);
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("停水通知", "明日停水。\n请提前储水。", "2024-06-03")));
	}

	@Test
	public void registrationIdIsKeptAndAnOpenedPushOpensItsPage() throws Exception {
		// Pending startup work has to run before the app's "jpush" preferences can hold the same
		// registration id as the push library's own preferences.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getSharedPreferences("cn.jpush.android", 0).getString("registration_id", null),
				app().getSharedPreferences("jpush", 0).getString("regid", null));

		// A running task whose base is MainActivity makes the app look already running, so the
		// push opens its page directly. anOpenedPushWhileTheAppIsNotRunningStartsTheAppThenThePage
		// covers the other path.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// Type 2 with a url opens GoBackWebviewActivity and passes the title and url as extras.
		open("{\"type\":\"2\",\"title\":\"突发\",\"url\":\"" + server.url() + "/shop-wap/news/newsDetail?newsId=1\",\"code\":\"1\"}");
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(GoBackWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("突发", page.getStringExtra("title"));
		assertEquals(server.url() + "/shop-wap/news/newsDetail?newsId=1", page.getStringExtra("url"));

		open("{\"type\":\"3\",\"title\":\"\",\"url\":\"\",\"code\":\"1\"}");
		assertNull(shadowOf(app()).getNextStartedActivity());
		// From here on, Robolectric checks that any started activity is declared. Types 3 and 1,
		// both with empty urls, must start nothing at all.
		shadowOf(app()).checkActivities(true);// issue 18 find 36: types with no page start nothing
		open("{\"type\":\"1\",\"title\":\"\",\"url\":\"\",\"code\":\"1\"}");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void anOpenedPushWhileTheAppIsNotRunningStartsTheAppThenThePage() throws Exception {
		open("{\"type\":\"6\",\"title\":\"\",\"url\":\"" + server.url() + "/shop-wap/news/newsDetail?newsId=2\",\"code\":\"1\"}");
		// With no running task, the welcome screen starts first, and nothing else starts straight
		// away.
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// The page is only started after 5 seconds of main-looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(GoBackWebviewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("newsId=2"));
	}

	/** The push service's broadcast for an opened notification. */
	private static void open(String extra) {
		// The package and the package-named category aim the broadcast at this app's receiver.
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName()).addCategory(app().getPackageName());
		app().sendBroadcast(intent.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notice list once the visit's n-th load of message/findMessage has landed. */
	private static ListView notices(NoticeActivity activity, final int n) throws Exception {
		final ListView list = views(activity.getWindow().getDecorView(), ListView.class).get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int loads = 0;
				// Every logged request ending with the findMessage path counts as one load.
				for (String r : server.requests) if (r.endsWith("/message/findMessage")) loads++;
				return loads == n;
			}
		});
		settle();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fixture has three notices, so three rows means the list is filled.
				return list.getChildCount() == 3;
			}
		});
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> out = new java.util.ArrayList<String>();
		// Each row's title is the first text found under its notice_title view.
		for (int i = 0; i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i).findViewById(R.id.notice_title)).get(0));
		return out;
	}
}
