/*
 * Robolectric tests that drive a story's screens by taps and check the result both on screen and
 * in the lists kept by the shared test server (likes, collects, shares and the logged requests).
 * Most tests call open first. It starts the main screen, taps the first news row of the wanted
 * detail type and returns the story screen that starts next. It also keeps that main screen in the
 * static main field, which row reads later, so row only works after open in the same test. popup
 * reads whatever popup window the app showed last, and meTab switches the main screen to its
 * fourth tab.
 */
package com.aldavex.hbgk.module.news;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsBannerActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;
import com.aldavex.hbgk.module.news.widget.CollectPopupWindow;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.activity.NewsOutLineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A story's page: like (9), collect (12), share (13), text size (14), offline reading (15). */
public class StoryTest extends AppTest {

	@Test
	public void likeThenUnlikeUpdatesTheCount() throws Exception {
		// Logged in first, so the tap below changes the like instead of asking for login as in
		// likeAsksForLoginWhenLoggedOut.
		login();
		final Activity story = open(NewsDetailActivity.class, "1");
		final TextView count = (TextView) story.findViewById(R.id.line_txt_praise);
		// The fixture story starts at 13 likes: one tap makes it 14, and a second tap brings it
		// back to 13.
		assertEquals("13", count.getText().toString());
		tap(story.findViewById(R.id.line_praise));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().toString().equals("14");
			}
		});
		// The server keeps one record per like, so after the first tap it holds exactly one, and
		// after the unlike it holds none.
		assertEquals(1, server.likes.size());
		assertTrue(story.findViewById(R.id.line_img_praise).isSelected());
		// the list is told, so its row and the story opened from it again show the like
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// row reads the news list row through the main screen saved by open. Both the
				// count and the like flag are compared as strings.
				return "14".equals(row(story).getLikes()) && "1".equals(row(story).getIsLike());
			}
		});
		tap(story.findViewById(R.id.line_praise));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().toString().equals("13");
			}
		});
		assertTrue(server.likes.isEmpty());
		// The unlike is confirmed by this exact toast text.
		assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAsksForLoginWhenLoggedOut() throws Exception {
		Activity story = open(NewsBannerActivity.class, "2");
		tap(story.findViewById(R.id.line_praise));
		// With no user logged in, the tap opens LoginActivity, and the like request never reaches
		// the server's request log.
		next(story, LoginActivity.class);
		assertFalse(server.requests.contains("POST /news-app/news/oprLikes"));
	}

	@Test
	public void collectAsksForLoginThenReadsStateAndUncollects() throws Exception {
		// The like and the collect are seeded for member 1 and news 1 before anyone logs in, so
		// the icon states after login can only come from the server.
		server.collects.add(JSON.parseObject("{memberId:1,newsId:1}"));
		server.likes.add(JSON.parseObject("{memberId:1,newsId:1}"));
		NewsDetailActivity story = open(NewsDetailActivity.class, "1");
		tap(story.findViewById(R.id.titlebar_frame_menu));
		final View collect = popup().findViewById(R.id.share_collect_icon);
		// While logged out, the collect icon shows as unselected even though the server holds a
		// collect.
		assertFalse(collect.isSelected());
		tap(popup().findViewById(R.id.share_collect));
		LoginActivity login = next(story, LoginActivity.class);
		((EditText) login.findViewById(R.id.login_id)).setText("13800138000");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		tap(login.findViewById(R.id.login));
		settle();
		assertTrue(login.isFinishing());
		// The login screen's result is passed back to the story by hand through receiveResult.
		// Only then is the story expected to reload both icon states.
		shadowOf(story).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		final View praise = story.findViewById(R.id.line_img_praise);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return collect.isSelected() && praise.isSelected();
			}
		});
		tap(story.findViewById(R.id.titlebar_frame_menu));
		// A second collect tap, now logged in, removes the server record and clears the icon.
		tap(popup().findViewById(R.id.share_collect));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.collects.isEmpty() && !collect.isSelected();
			}
		});
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
	}

	/** Issue 20 item 19: after a login from the story, the heart shows the server's like, whatever it showed before. */
	@Test
	public void loginFromTheStorySetsTheHeartFromTheServer() throws Exception {
		// Steps: log in, seed a like, open the story and keep its intent, then log out and start
		// the story again from that same intent.
		login();
		server.likes.add(JSON.parseObject("{memberId:1,newsId:1}"));
		Intent liked = open(NewsDetailActivity.class, "1").getIntent();
		UserKeeper.clear(app());
		NewsDetailActivity story = start(NewsDetailActivity.class, liked);
		View heart = story.findViewById(R.id.line_img_praise);
		// The heart starts selected here, even though no user is logged in.
		assertTrue(heart.isSelected());
		tap(story.findViewById(R.id.line_praise));
		// The login screen started by the tap is not run. Its intent is answered as RESULT_OK
		// after logging in through the helper.
		Intent asked = shadowOf(story).getNextStartedActivity();
		login();
		shadowOf(story).receiveResult(asked, Activity.RESULT_OK, new Intent());
		settle();
		// After the reload, the heart still matches the server's seeded like.
		assertTrue(heart.isSelected());
	}

	/** Issue 20 items 21, 46: the collect popup binds its views, shows with a size and tells a tap on collect. */
	@Test
	public void collectPopupShowsAndTellsACollectTap() throws Exception {
		Activity page = start(MainActivity.class);
		// The third constructor argument is the starting text size, which is why the size bar is
		// expected to read 3 below.
		CollectPopupWindow pop = new CollectPopupWindow(page, false, 3);
		// A one-element array lets the listener lambda record which view it was handed.
		final View[] tapped = {null};
		pop.setCollectTouchListener(v -> tapped[0] = v);
		pop.show(page.getWindow().getDecorView());
		settle();
		assertEquals(3, ((SeekBar) pop.getContentView().findViewById(R.id.newset_sizebar)).getProgress());
		// The popup must have been laid out with a non-zero width and height once shown and
		// settled.
		assertTrue(pop.getContentView().getWidth() > 0 && pop.getContentView().getHeight() > 0);
		tap(pop.getContentView().findViewById(R.id.newset_collect));
		assertEquals(pop.getContentView().findViewById(R.id.newset_collect), tapped[0]);
	}

	@Test
	public void shareToPlatformEarnsPoints() throws Exception {
		login();
		NewsDetailActivity story = open(NewsDetailActivity.class, "1");
		tap(story.findViewById(R.id.line_share));
		tap(popup().findViewById(R.id.share_weixin));
		Intent chooser = shadowOf(story).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent. Its text must carry the detail link for news 1.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("newsDetail?newsId=1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The share is reported to the server in the background, so the test waits until
				// exactly one share record appears.
				return server.shares.size() == 1;
			}
		});
	}

	@Test
	public void shareTheAppFromTheMeTab() throws Exception {
		MainActivity main = meTab();
		tap(main.findViewById(R.id.person_share));
		tap(popup().findViewById(R.id.share_qqfriend));
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The app share text is share_text and share_url joined by a newline.
		assertEquals(main.getString(R.string.share_text) + "\n" + main.getString(R.string.share_url),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sizePopupAndPinchSetTextSizeKeptInPreferences() throws Exception {
		// a page of its own, to be closed at the end
		ActivityController<NewsDetailActivity> page = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, "1").getIntent()).setup();
		NewsDetailActivity story = page.get();
		WebView web = (WebView) story.findViewById(R.id.webview);
		tap(story.findViewById(R.id.titlebar_frame_menu));
		tap(popup().findViewById(R.id.share_size));
		((SeekBar) popup().findViewById(R.id.news_size)).setProgress(0);
		// Progress 0 on the size bar maps to the smallest web text size.
		assertEquals(WebSettings.TextSize.SMALLEST, web.getSettings().getTextSize());
		shadowOf(app()).getLatestPopupWindow().dismiss();
		// Closing the popup saves 0 under "size" in the "news" preferences. The default of 2 is
		// only returned when nothing has been saved.
		assertEquals(0, story.getSharedPreferences("news", 0).getInt("size", 2));
		// Spreading two fingers from 300 to 520 pixels apart raises the size one step, from
		// SMALLEST to SMALLER, and destroying the page saves it as 1.
		pinch(web, 300, 520);
		assertEquals(WebSettings.TextSize.SMALLER, web.getSettings().getTextSize());
		page.pause().stop().destroy();
		assertEquals(1, story.getSharedPreferences("news", 0).getInt("size", 2));
	}

	@Test
	public void saveOfflineThenReadAndDeleteFromTheMeTab() throws Exception {
		NewsBannerActivity story = open(NewsBannerActivity.class, "2");
		final TextView page = (TextView) story.findViewById(R.id.news_page);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The picture story reports its page as "1/4" once its pictures have loaded.
				return page.getText().toString().equals("1/4");
			}
		});
		tap(story.findViewById(R.id.titlebar_frame_menu));
		tap(popup().findViewById(R.id.share_outline));
		// popwindow_btn2 confirms the offline save. The toast that follows proves the news was
		// stored.
		popup().findViewById(R.id.popwindow_btn2).performClick();
		assertEquals("新闻已离线保存", ShadowToast.getTextOfLatestToast());

		MainActivity main = meTab();
		tap(main.findViewById(R.id.person_read));
		NewsOutLineActivity offline = next(main, NewsOutLineActivity.class);
		ListView list = (ListView) offline.findViewById(R.id.listview);
		assertTrue(texts(list).contains("图集：新建城市公园今日开园"));
		// The request log is cleared so that the check below can show the offline read made no
		// detail request.
		server.requests.clear();
		// Position 0 is the first offline story, since this list has no leading rows to skip.
		list.performItemClick(null, 0, 0);
		NewsBannerActivity read = next(offline, NewsBannerActivity.class);
		assertEquals("1/4", ((TextView) read.findViewById(R.id.news_page)).getText().toString());
		assertEquals("新建城市公园今日开园（1/4）全景", ((TextView) read.findViewById(R.id.news_content)).getText().toString());
		// Offline, the comment line is hidden.
		assertEquals(View.GONE, read.findViewById(R.id.news_commentline).getVisibility());
		assertFalse(server.requests.contains("POST /news-app/news/findDetail"));

		// The long press is sent straight to the list's listener, and it asks whether to delete.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertTrue(texts(popup()).contains("是否删除本新闻?"));
		popup().findViewById(R.id.popwindow_btn2).performClick();
		assertEquals("新闻已删除", ShadowToast.getTextOfLatestToast());
		// After deletion, both the shown list and the stored news table are empty.
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(DBHelper.getInstance(app()).getNewsListById().isEmpty());
		assertTrue(DBHelper.getInstance(app()).getBannerNewslById(3).isEmpty());
	}

	/** Two fingers down the given distance apart, then spread to the other. */
	private static void pinch(View v, float from, float to) {
		// Pointer 0 stays at the origin while pointer 1 starts at from and moves to to on the same
		// line, so the distance between the fingers grows from from to to.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The second pointer needs its own id. The first keeps the default id 0.
		props[1].id = 1;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		at[1].x = from;
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger that went
		// down. The same encoding marks it as the finger lifted below.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		at[1].x = to;
		// Event times step forward by 50, 60 and 70 ms after the down time, so the gesture runs in
		// order.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 1, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static MainActivity meTab() {
		MainActivity main = start(MainActivity.class);
		// Child 3 of the tab indicator is the fourth tab, the one whose screen holds the person_*
		// buttons used in these tests.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(3).performClick();
		return main;
	}

	private static View popup() {
		// A popup must already have been shown, since this reads the latest one the app opened.
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** The news list row of the story the page shows. */
	private static News row(Activity story) {
		// The story's intent carries the tapped News under "news". Its id is what the list rows
		// are matched against.
		long id = ((News) story.getIntent().getSerializableExtra("news")).getId();
		ListView list = newsList(main);
		// The scan starts at position 2, as open does, skipping the list's first two items. It
		// returns null when no row matches.
		for (int i = 2; i < list.getAdapter().getCount(); i++)
			if (((News) list.getAdapter().getItem(i)).getId() == id) return (News) list.getAdapter().getItem(i);
		return null;
	}

	/** The main screen the last story was opened from. */
	private static MainActivity main;

	/** Opens the first story of the given detail type from the news list, as a user taps its row. */
	static <T extends Activity> T open(Class<T> c, String detailType) throws Exception {
		// Saved in the static field so that row can later reach the list this story came from.
		main = start(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newsList(main) != null;
			}
		});
		ListView list = newsList(main);
		int i = 2;
		while (!((News) list.getAdapter().getItem(i)).getDetailType().equals(detailType)) i++;
		list.performItemClick(null, i, 0);
		return next(main, c);
	}
}
