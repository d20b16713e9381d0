/*
 * Drives the video tab on a tall screen so whole lists lay out: listing and opening channels,
 * playing videos through Robolectric's shadow MediaPlayer, likes, comments, shares and collects
 * recorded by the server, and downloads that pause, resume and delete. Every MediaPlayer created
 * is recorded in players, so assertPlaying checks the newest one's source and state. Downloads go
 * through Gate, a local socket proxy that holds the first response after 64 KB until its latch
 * opens and notes each Range header, so tests can act mid-transfer. Layout and timers run on the
 * main looper's clock, which tests step with frame and idleFor.
 */
package com.aldavex.hbgk.module.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.util.VideoDownLoader;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.activity.MyColllectActivity;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.video.activity.DownActivity;
import com.aldavex.hbgk.module.video.activity.OutVideoActivity;
import com.aldavex.hbgk.module.video.activity.VideoDetailActivity;
import com.aldavex.hbgk.module.video.activity.VideoOnlineActivity;
import com.aldavex.hbgk.module.video.fragment.DownedFragment;
import com.aldavex.hbgk.module.video.fragment.DowningFragment;
import com.aldavex.hbgk.module.video.ui.VideoXListView;
import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab, a channel's videos in the player, downloads, and a collected video; a tall screen shows whole lists. */
@Config(qualifiers = "h1200dp")
public class VideoTest extends AppTest {
	/**
	 * Filled by the create listener in creation order, so the last entry is the player made most
	 * recently.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void playAnyUrl() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every data source reports a 60-second clip with no preparation delay, so any URL
				// can be prepared and started.
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
	}

	/** Job 16 and issue 10 item 8: the video tab lists the channels, survives a layout pass, and a channel or a banner opens. */
	@Test
	public void videoTabListsChannelsAndOpensOne() throws Exception {
		// Index 1 opens the second channel.
		VideoDetailActivity detail = openChannel(1);
		assertTrue(texts(detail.findViewById(R.id.video_list)).containsAll(Arrays.asList("纪录片：运河人家（上）", "纪录片：运河人家（下）")));
		// the second banner opens the channel of its video
		ViewPager banners = (ViewPager) views(main.findViewById(R.id.viewpager), VideoXListView.class).get(0).findViewById(R.id.header_viewpager);
		((View) banners.getAdapter().instantiateItem(banners, 1)).findViewById(R.id.main_banner).performClick();
		// instantiateItem builds the banner page at position 1 directly, so it can be clicked
		// without a swipe; the click opens a new detail screen.
		final ListView videos = (ListView) next(main, VideoDetailActivity.class).findViewById(R.id.video_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return videos.getCount() > 3;
			}
		});
		frame();
		// The banner's title from the seed data must appear among the opened channel's videos,
		// showing the banner opened its video's channel.
		assertTrue(texts(videos).contains(seed().getJSONArray("videoBanners").getJSONObject(1).getString("title")));
	}

	/** Job 17: the first video is ready to play, a tapped one plays and counts a visit; like, comment, share and collect. */
	@Test
	public void channelPlaysVideosAndTakesVisitLikeCommentShareCollect() throws Exception {
		login();
		VideoDetailActivity detail = openChannel(0);
		// The first video is loaded ready, so the play button starts the newest player on story
		// 26's address.
		tap(detail.findViewById(R.id.video_play));
		settle();
		assertPlaying(video(26));
		ListView list = (ListView) detail.findViewById(R.id.video_list);
		// Row 2 is story 27, and playing it counts a visit on the server.
		list.performItemClick(list.getChildAt(2), 2, 0);
		settle();
		assertPlaying(video(27));
		assertEquals(318, story(27).getIntValue("hints"));

		tap(detail.findViewById(R.id.line_praise));
		settle();
		assertEquals(1, server.likes.size());
		// The comment bar must show 22 once the like is counted.
		assertTrue(texts(detail.findViewById(R.id.video_commentline)).contains("22"));

		tap(detail.findViewById(R.id.line_message));
		View reply = shadowOf(app()).getLatestPopupWindow().getContentView();
		((EditText) reply.findViewById(R.id.reply_message)).setText("画面清楚");
		reply.findViewById(R.id.reply_send).performClick();
		settle();
		assertEquals("画面清楚", server.comments.get(0).getString("body"));
		// The comment goes to the video now playing, story 27, not the channel's first.
		assertEquals(27, server.comments.get(0).getIntValue("newsId"));

		tap(detail.findViewById(R.id.line_share));
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_weixin));
		settle();
		assertEquals(1, server.shares.size());

		// collected from the menu, the reloaded menu shows it collected and a second tap uncollects
		for (int i = 0; i < 2; i++) {
			tap(detail.findViewById(R.id.titlebar_frame_menu));
			View menu = shadowOf(app()).getLatestPopupWindow().getContentView();
			assertEquals(i == 1, menu.findViewById(R.id.share_collect_icon).isSelected());
			tap(menu.findViewById(R.id.share_collect));
			settle();
			assertEquals(1 - i, server.collects.size());
		}
	}

	/** Logged out, a like asks for login and the server holds none; back from the login, the heart shows the server's answer. */
	@Test
	public void likeLoggedOutAsksForLogin() throws Exception {
		VideoDetailActivity detail = openChannel(0);
		tap(detail.findViewById(R.id.line_praise));
		settle();
		// A logged-out like starts LoginActivity and sends nothing to the server.
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(server.likes.isEmpty());
		// an empty list: the user likes none of these videos
		HttpContext none = http().createContext("/news-app/newsMemberLike/findLikesBySid", ex -> {
			byte[] body = "{\"responseCode\":\"0\",\"data\":{\"result\":[]}}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		try {
			login();
			// A RESULT_OK from the login screen must bring the heart up to date with the likes
			// route, which this context answers.
			shadowOf(detail).receiveResult(login, Activity.RESULT_OK, null);
			settle();
			assertFalse(detail.findViewById(R.id.line_img_praise).isSelected());
		} finally {
			// Removing the context keeps the empty likes answer from reaching later tests.
			http().removeContext(none);
		}
	}

	/** A refresh answered with an error empties the list; a channel whose videos haven't come shows no comment bar. */
	@Test
	public void refusedRefreshEmptiesListAndCommentBarWaitsForVideos() throws Exception {
		ListView list = (ListView) openChannel(0).findViewById(R.id.video_list);
		// The first text of row 1 is kept to check that the refresh removes it.
		String row = texts(list.getChildAt(1)).get(0);
		// answerError takes over the list route for this test, so the pull to refresh gets an
		// error answer.
		HttpContext error = answerError("/news-app/news/findList");
		try {
			pull(list);
			// A second on the clock lets the refresh finish before the settle and layout frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle();
			frame();
			assertFalse(texts(list).contains(row));
			ListView channels = views(main.findViewById(R.id.viewpager), VideoXListView.class).get(0);
			// The first position after the header is the first channel, reopened while the list
			// route still errors, so its videos never come.
			channels.performItemClick(null, channels.getHeaderViewsCount(), 0);
			VideoDetailActivity detail = next(main, VideoDetailActivity.class);
			settle();
			assertFalse(detail.findViewById(R.id.video_commentline).isShown());
		} finally {
			http().removeContext(error);
		}
	}

	/** A video without an address is not played: the screen says so. */
	@Test
	public void videoWithoutAddressIsRefused() throws Exception {
		// With the address removed from story 26, the channel's first video has none.
		story(26).remove("videoUrl");
		VideoDetailActivity detail = openChannel(0);
		// The refusal toast appears on opening, before any tap.
		assertEquals("未找到视频地址", ShadowToast.getTextOfLatestToast());
		tap(detail.findViewById(R.id.video_play));
		// Even after the play tap no MediaPlayer was created.
		assertTrue(players.isEmpty());
	}

	/** Job 18: confirm the download, pause, resume by Range, play it, confirm it again (finished tab), delete it. */
	@Test
	public void downloadPausesResumesPlaysAndDeletes() throws Exception {
		Gate gate = new Gate();
		try {
			// gatedChannel routes story 26 through the gate, and held waits until 64 KB of it are
			// in the .tmp file.
			VideoDetailActivity detail = gatedChannel(gate);
			final DownActivity down = held(download(detail));
			assertEquals("视频下载中", ShadowToast.getTextOfLatestToast());
			// The screen opens on page 1, the running list; page 0 holds finished ones.
			assertEquals(1, ((ViewPager) down.findViewById(R.id.pager)).getCurrentItem());
			// The file is named after the video's title under download/video, with ".tmp" added
			// while it runs.
			final File file = new File(app().getFilesDir(), "download/video/视频：航拍城市新地标.mp4");
			final ListView downing = list(down, DowningFragment.class), downed = list(down, DownedFragment.class);
			assertTrue(texts(downing).containsAll(Arrays.asList("视频：航拍城市新地标", "点击暂停")));
			// Tapping a running row pauses it.
			downing.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(texts(downing).contains("点击继续下载"));
			// The latch opens only after the pause, so the first connection's rest comes too late:
			// the .tmp stays under 256 KB (262144 bytes) and no final file exists.
			gate.open.countDown();
			settle();
			assertTrue(new File(file + ".tmp").length() < 256 * 1024 && !file.exists());

			// A second tap resumes; each check steps the clock a second so the screen's refresh
			// runs.
			downing.getChildAt(0).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					return texts(downed).contains("视频：航拍城市新地标") && downing.getChildCount() == 0;
				}
			});
			assertEquals(256 * 1024, file.length());
			// The second gated request asks for a range that does not start at 0, so the transfer
			// went on from the partial file.
			assertTrue(gate.ranges.get(1).startsWith("bytes=") && !gate.ranges.get(1).startsWith("bytes=0-"));

			downed.getChildAt(0).performClick();
			next(down, OutVideoActivity.class);
			assertPlaying(file.getAbsolutePath());
			// Confirming the same video again opens on the finished page 0 and makes no new
			// request: the gate still saw two.
			assertEquals(0, ((ViewPager) download(detail).findViewById(R.id.pager)).getCurrentItem());
			assertEquals(2, gate.ranges.size());
			downed.getChildAt(0).performLongClick();
			// A long press, then the popup's second button, deletes the finished file.
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_btn2).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertFalse(file.exists());
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
			assertEquals(0, downed.getChildCount());
		} finally {
			// close also opens the latch, which frees a proxy thread still held there.
			gate.close();
		}
	}

	/** Deleting a running download stops it: no file lands and nothing is listed as finished. */
	@Test
	public void deletingRunningDownloadStopsIt() throws Exception {
		Gate gate = new Gate();
		try {
			DownActivity down = held(download(gatedChannel(gate)));
			ListView downing = list(down, DowningFragment.class);
			downing.getChildAt(0).performLongClick();
			// The delete is confirmed while the transfer is held; opening the gate afterwards lets
			// that connection end.
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_btn2).performClick();
			gate.open.countDown();
			settle();
			// Two seconds on the clock let the lists refresh.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(0, downing.getChildCount());
			assertEquals(0, list(down, DownedFragment.class).getChildCount());
			assertFalse(new File(app().getFilesDir(), "download/video/视频：航拍城市新地标.mp4").exists());
		} finally {
			gate.close();
		}
	}

	/** Downloaded after another one's screen was closed, a finished video shows on the open screen. */
	@Test
	public void finishedDownloadShowsOnTheScreenOpenedAfterAnother() throws Exception {
		Gate gate = new Gate();
		try {
			VideoDetailActivity detail = gatedChannel(gate);
			ListView videos = (ListView) detail.findViewById(R.id.video_list);
			// Row 2 is story 27, whose address is not gated, so its download can finish while 26
			// stays held.
			videos.performItemClick(videos.getChildAt(2), 2, 0);
			settle();
			// The controller is kept so this first screen can be destroyed later.
			ActivityController<DownActivity> first = downloadScreen(detail);
			final ListView firstDowned = list(first.get(), DownedFragment.class);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					return texts(firstDowned).contains("视频：防汛演练现场直击");
				}
			});
			long ticks = SystemClock.uptimeMillis();// the first screen's loops tick at this phase
			first.pause().stop().destroy();
			videos.performItemClick(videos.getChildAt(1), 1, 0);
			settle();
			// the next screen opens half a second after those ticks (two taps of 200 ms), so a tick of theirs would come first
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(((ticks + 100 - SystemClock.uptimeMillis()) % 1000 + 1000) % 1000));
			DownActivity down = held(download(detail));
			// The latch opens only once the second screen is up, so 26 finishes while that screen
			// is open.
			gate.open.countDown();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// Waits for the downloader singleton's downedfleash flag, then 1.1 seconds so
					// a tick of the open screen runs after it.
					return VideoDownLoader.getInstance().downedfleash;
				}
			});
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			// Both finished videos must be listed on the second screen: 27 from before and 26 just
			// completed.
			assertTrue(texts(list(down, DownedFragment.class)).containsAll(Arrays.asList("视频：防汛演练现场直击", "视频：航拍城市新地标")));
		} finally {
			gate.close();
		}
	}

	/** Job 19: a collected video in the favourites opens its player. */
	@Test
	public void collectedVideoPlays() throws Exception {
		// login returns the user, whose memberId the collect record needs.
		User user = login();
		JSONObject collect = new JSONObject();
		collect.put("memberId", user.memberId);
		collect.put("newsId", 27);
		collect.put("createTime", System.currentTimeMillis());
		// Adding the record straight to the server's list stands for a collect made earlier.
		server.collects.add(collect);
		MainActivity main = start(MainActivity.class);
		// Child 3 of the tab indicator is the Me tab.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(3).performClick();
		tap(main.findViewById(R.id.person_collect));
		MyColllectActivity collects = next(main, MyColllectActivity.class);
		final ListView list = views(collects.getWindow().getDecorView(), ListView.class).get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than two rows means the favourites have loaded.
				return list.getCount() > 2;
			}
		});
		frame();
		// Row 1 is the collected video.
		list.performItemClick(list.getChildAt(1), 1, 0);
		VideoOnlineActivity online = next(collects, VideoOnlineActivity.class);
		assertTrue(texts(online.getWindow().getDecorView()).contains("视频：防汛演练现场直击"));
		assertPlaying(video(27));
	}

	/** The main screen the last channel was opened from. */
	private MainActivity main;

	/** Opens the video tab of the main screen, lays the channel list out and taps the channel at the index. */
	private VideoDetailActivity openChannel(int index) throws Exception {
		// The main screen is kept in the field so tests can reach its channel list after this
		// returns.
		main = start(MainActivity.class);
		// Child 1 of the tab indicator is the video tab.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(1).performClick();
		final ListView list = views(main.findViewById(R.id.viewpager), VideoXListView.class).get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter counts header views too, so a count above headers plus one means at
				// least two channels have loaded.
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + 1;
			}
		});
		// A frame lays the rows out, so getChildAt returns them.
		frame();
		assertTrue(texts(list).containsAll(Arrays.asList("看得见的新闻", "城市记忆")));
		// List positions count the header views, so the channel index is offset by them.
		int pos = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getChildAt(pos), pos, 0);
		final VideoDetailActivity detail = next(main, VideoDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) detail.findViewById(R.id.video_list)).getCount() > 3;
			}
		});
		frame();
		return detail;
	}

	/** Opens the first channel with its first video sent through the gate. */
	private VideoDetailActivity gatedChannel(Gate gate) throws Exception {
		// Only story 26's address points at the gate; the gate repeats the path to the real
		// server.
		story(26).put("videoUrl", gate.url() + "/news-app/video/26.mp4");
		return openChannel(0);
	}

	/** "离线" in the menu, then 确定 in the download dialog; the screen it opens. */
	private DownActivity download(VideoDetailActivity detail) throws Exception {
		return downloadScreen(detail).get();
	}

	/**
	 * Returns the controller rather than the activity so a caller can destroy the screen.
	 */
	private ActivityController<DownActivity> downloadScreen(VideoDetailActivity detail) throws Exception {
		tap(detail.findViewById(R.id.titlebar_frame_menu));
		tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_outline));
		// The menu popup has given way to the dialog, so the latest popup is read again and its
		// second button confirms.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_btn2).performClick();
		// The DownActivity is built by hand from the intent the detail screen started.
		return Robolectric.buildActivity(DownActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
	}

	/** Waits until the gate holds the download, and the screen has shown its progress. */
	private static DownActivity held(DownActivity down) throws Exception {
		final File tmp = new File(app().getFilesDir(), "download/video/视频：航拍城市新地标.mp4.tmp");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 64 KB in the .tmp file is where the gate stops the first response.
				return tmp.length() >= 64 * 1024;
			}
		});
		// One second on the clock lets the screen show the progress.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return down;
	}

	/** Lets a frame pass: layout and drawing run on the clock. */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A tap once a frame has laid the view out, then a frame. */
	protected static void tap(View v) {
		frame();
		// Being static, this tap hides AppTest's for every call made inside this class.
		AppTest.tap(v);
		frame();
	}

	private static ListView list(DownActivity down, Class<?> fragment) {
		for (android.support.v4.app.Fragment f : down.getSupportFragmentManager().getFragments())
			if (fragment.isInstance(f)) return (ListView) f.getView().findViewById(R.id.listview);
		throw new AssertionError(fragment.getSimpleName());
	}

	private void assertPlaying(String url) {
		// Only the player created last is checked.
		ShadowMediaPlayer player = players.get(players.size() - 1);
		// Comparing through DataSource.toDataSource lets a URL or a file path match the way the
		// player was given it.
		assertEquals(DataSource.toDataSource(url), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	private static JSONObject story(long id) {
		// Returns the server's own list entry, so edits such as removing videoUrl change that
		// entry; an unknown id fails the test.
		for (JSONObject s : server.stories)
			if (s.getLongValue("id") == id) return s;
		throw new AssertionError(id);
	}

	private static String video(long id) {
		return story(id).getString("videoUrl");
	}

	/** A door before the server: holds the first answer after 64 KB until opened, and notes each request's Range. */
	private static class Gate implements Runnable {
		final ServerSocket socket;
		/**
		 * Counted down once to release a held response; close counts it down as well.
		 */
		final CountDownLatch open = new CountDownLatch(1);
		/**
		 * Copy-on-write because proxy threads add while the test thread reads; an empty string
		 * means the request had no Range.
		 */
		final List<String> ranges = new CopyOnWriteArrayList<String>();

		Gate() throws Exception {
			socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
			Thread t = new Thread(this);
			t.setDaemon(true);
			// A daemon thread, so the accept loop does not keep the JVM running.
			t.start();
		}

		String url() {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}

		void close() throws Exception {
			open.countDown();
			// Closing the socket makes accept throw, which ends the accept loop.
			socket.close();
		}

		public void run() {
			try {
				for (int n = 0; ; n++) {
					final Socket client = socket.accept();
					// Only the first connection (n == 0) is held; later ones, such as a resume,
					// pass straight through.
					final boolean hold = n == 0;
					// Each connection gets its own thread so a held one does not block later
					// accepts.
					new Thread(new Runnable() {
						public void run() {
							pass(client, hold);
						}
					}).start();
				}
			} catch (Exception closed) {
			}
		}

		private void pass(Socket client, boolean hold) {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
				// The request line's second token is the path; headers are read up to the blank
				// line, and the last Range header wins.
				String path = r.readLine().split(" ")[1], range = "";
				for (String l; !(l = r.readLine()).isEmpty(); )
					if (l.toLowerCase().startsWith("range:")) range = l.substring(6).trim();
				ranges.add(range);
				// The request is repeated to the server with the same path and Range.
				HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
				if (!range.isEmpty()) c.setRequestProperty("Range", range);
				OutputStream out = client.getOutputStream();
				// The status code and length are copied from the server's answer, and the
				// connection closes after the body.
				out.write(("HTTP/1.1 " + c.getResponseCode() + " OK\r\nContent-Length: " + c.getContentLength()
						+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
				InputStream in = c.getInputStream();
				byte[] b = new byte[8192];
				// sent counts bytes already written; once it reaches 64 KB (65536), a held
				// connection waits at the latch before the next chunk, which with full 8192-byte
				// reads is after eight chunks.
				for (int k, sent = 0; (k = in.read(b)) != -1; sent += k) {
					if (hold && sent >= 64 * 1024) open.await();
					out.write(b, 0, k);
				}
				// Closing the client ends the response, matching the "Connection: close" header.
				client.close();
			} catch (Exception e) {
			}
		}
	}
}
