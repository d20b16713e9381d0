/*
 * Robolectric tests that drive the main screen's More tab and the screens it opens, checking what
 * the app shows and what reaches the test HTTP server's lists (topics, topicReplies, signups).
 * moreTab starts MainActivity, selects the More tab and stores the MoreFragment's view in the
 * field more, so it must run before any entry in more is tapped. open logs in first and then does
 * the same. Screens are driven by taps, and waitFor polls Callables until the asynchronous loads
 * finish. Each list is first awaited with rows(Activity), which returns only once the adapter
 * holds data rows.
 */
package com.aldavex.hbgk.module.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.more.activity.InteractActivity;
import com.aldavex.hbgk.module.more.activity.InteractListActivity;
import com.aldavex.hbgk.module.more.activity.InteractPostActivity;
import com.aldavex.hbgk.module.more.activity.ReplyActivity;
import com.aldavex.hbgk.module.more.activity.SearchListActivity;
import com.aldavex.hbgk.module.more.activity.SportActivity;
import com.aldavex.hbgk.module.more.activity.SportListActivity;
import com.aldavex.hbgk.module.more.activity.TopicSearchActivity;
import com.aldavex.hbgk.module.more.activity.VoteListActivity;
import com.aldavex.hbgk.module.more.adapter.BannerPagerAdapter;
import com.aldavex.hbgk.module.more.entity.InteractReply;
import com.aldavex.hbgk.module.more.entity.InteractTopic;
import com.aldavex.hbgk.module.more.fragment.MoreFragment;
import com.aldavex.hbgk.module.notice.acitvity.NoticeActivity;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;

import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab and its screens: topics, search, manuscripts, events, votes (jobs 31, 34-38). */
public class MoreTest extends AppTest {
	/**
	 * Set by moreTab and used as the activity whose started intents are read after an entry is
	 * tapped.
	 */
	private MainActivity main;
	/**
	 * Root view of the MoreFragment found by moreTab; it stays null if no such fragment is
	 * attached.
	 */
	private View more;

	@Test
	public void entriesAskForLoginFirstThenOpenTheirScreens() throws Exception {
		// Not logged in here, so every entry should start the login screen instead of its own
		// screen.
		moreTab();
		// ids and screens are parallel arrays: the entry at index i must open the screen at index
		// i, so both must keep the same order and length.
		int[] ids = {R.id.notice, R.id.sign, R.id.vote, R.id.search, R.id.submit, R.id.article};
		Class<?>[] screens = {NoticeActivity.class, SportListActivity.class, VoteListActivity.class, SearchListActivity.class,
				InteractPostActivity.class, InteractListActivity.class};
		// Only the last login intent is kept; answering that one with RESULT_OK after login() is
		// enough to unlock every entry.
		Intent asked = null;
		for (int id : ids) {
			tap(more.findViewById(id));
			// Each tap starts exactly one activity, and the next tap's check relies on this queue
			// having been drained.
			asked = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		}
		login();
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent());
		for (int i = 0; i < ids.length; i++) {
			tap(more.findViewById(ids[i]));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void topicOpensWithItsRepliesCountsAVisitAndTakesAReply() throws Exception {
		InteractListActivity topics = open(R.id.article, InteractListActivity.class);
		ListView list = rows(topics);
		assertTrue(texts(list).containsAll(Arrays.asList("我家门口的小公园", "端午节包粽子")));
		// Position 1 is an adapter position, so it counts the list's header views; the visit check
		// below expects topic 1 on the server to be updated.
		list.performItemClick(null, 1, 0);
		final InteractActivity topic = next(topics, InteractActivity.class);
		final ListView replies = rows(topic);
		// Polls until the topic body, one of its seeded replies and the server's visit count
		// (hints reaching 57) have all arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the rows, not the views: the header's pictures may push the replies below the screen
				List<String> shown = new ArrayList<String>();
				// Walks the adapter's items rather than the laid-out children, and keeps only
				// InteractReply items, so header and footer items are skipped.
				for (int i = 0; i < replies.getAdapter().getCount(); i++)
					if (replies.getAdapter().getItem(i) instanceof InteractReply)
						shown.add(((InteractReply) replies.getAdapter().getItem(i)).body);
				return texts(replies).contains("小区旁边新修了口袋公园，傍晚散步的人多了起来。") && shown.contains("希望多装几盏路灯。")
						&& topic(1).getIntValue("hints") == 57;
			}
		});

		tap(topic.findViewById(R.id.interact_reply));
		View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
		// The send button starts disabled and becomes usable only once the message box holds text.
		assertFalse(popup.findViewById(R.id.reply_send).isEnabled());
		((EditText) popup.findViewById(R.id.reply_message)).setText("晚上去走了走，很舒服");
		popup.findViewById(R.id.reply_send).performClick();
		// The server starts with two replies, so a third entry means this reply was posted; get(2)
		// below reads that new entry.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.topicReplies.size() == 3;
			}
		});
		assertEquals("晚上去走了走，很舒服", server.topicReplies.get(2).getString("body"));
		// Runs pending main-looper work so the toast from the post's response is shown before it
		// is read.
		settle();
		assertEquals("评论成功,等待审核", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyScreenAsksLoginRefusesEmptyTextAndRepliesToItsTopic() throws Exception {
		// Topic 2 is converted from the server's JSON into an InteractTopic and handed to the
		// screen as the "topic" extra.
		Intent intent = new Intent(app(), ReplyActivity.class).putExtra("topic", JSON.toJavaObject(topic(2), InteractTopic.class));
		ReplyActivity reply = start(ReplyActivity.class, intent);
		// The first tap, made while logged out, must start the login screen rather than send
		// anything.
		tap(reply.findViewById(R.id.reply));
		Intent asked = shadowOf(reply).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		login();
		shadowOf(reply).receiveResult(asked, Activity.RESULT_OK, new Intent());
		tap(reply.findViewById(R.id.reply));
		// Logged in but with an empty box, the tap only shows a toast.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) reply.findViewById(R.id.reply_content)).setText("支持增开夜班车");
		tap(reply.findViewById(R.id.reply));
		// The screen finishes itself after a successful send, so isFinishing marks the end of the
		// request.
		waitFor(finished(reply));
		assertEquals("支持增开夜班车", server.topicReplies.get(2).getString("body"));
		// The reply is tied to the topic id from the extra, which is 2.
		assertEquals(2, server.topicReplies.get(2).getIntValue("topicId"));
	}

	@Test
	public void topicListLoadsMorePagesUntilTheEnd() throws Exception {
		// Adds nine topics with ids 10 to 18; createTime falls as i grows, so topic 18 is the
		// oldest of them.
		for (int i = 10; i < 19; i++) {
			JSONObject t = (JSONObject) topic(3).clone();
			t.put("topicId", i);
			t.put("title", "话题" + i);
			t.put("createTime", 1716000000000L - i);
			server.topics.add(t);
		}
		final ListView list = rows(start(InteractListActivity.class));
		// The "- 2" removes one header and one footer item, leaving the first page's 10 topics.
		assertEquals(10, list.getAdapter().getCount() - 2);
		// Two load-more rounds: the second page adds 2 rows to reach 12, and the third finds
		// nothing more, so the count stays at 12.
		for (int page = 2; page <= 3; page++) {
			// The footer is built from the adapter's last position so that it can be read and
			// clicked even if it is not laid out.
			View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
			assertEquals("加载更多", texts(footer).get(0));
			views(footer, TextView.class).get(0).performClick();
			// Lets delayed main-looper posts run for one second before settle, so the page's
			// response can be applied.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle();
		}
		assertEquals(12, list.getAdapter().getCount() - 2);
		// Adapter index 12 is the last data row after the header at index 0, and it holds the
		// oldest topic, 话题18.
		assertEquals("话题18", ((InteractTopic) list.getAdapter().getItem(12)).title);
	}

	@Test
	public void topicSearchRefusesAnEmptyKeywordAndListsMatches() throws Exception {
		InteractListActivity topics = start(InteractListActivity.class);
		tap(topics.findViewById(R.id.titlebar_frame_extra));
		TopicSearchActivity search = next(topics, TopicSearchActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_edit_data);
		// A search action on an empty box must show a toast rather than search.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
		key.setText("公交");
		// Runs the main looper's posted work for 100 ms after the text change, before the search
		// button is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(search.findViewById(R.id.search_txt_ok));
		// Matches for 公交 must appear, while an unrelated topic title must not.
		List<String> shown = texts(rows(search));
		assertTrue(shown.contains("建议增加夜班公交线路"));
		assertFalse(shown.contains("端午节包粽子"));
	}

	@Test
	public void manuscriptNeedsTitleAndTextAndIsSentWithAnAlbumPicture() throws Exception {
		InteractPostActivity post = open(R.id.submit, InteractPostActivity.class);
		// The title is checked first; the content check is reached only once a title is set.
		tap(post.findViewById(R.id.post_send));
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.post_title)).setText("河边新修了步道");
		tap(post.findViewById(R.id.post_send));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.post_content)).setText("周末带孩子去走了一圈。");
		((EditText) post.findViewById(R.id.post_author)).setText("读者小李");

		// Writes an 8x8 PNG to the app's files directory, so a file: Uri can be read back as a
		// real path.
		File picture = new File(app().getFilesDir(), "walk.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		tap(post.findViewById(R.id.post_addpic));
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_album).performClick();
		// a picture whose path can't be read adds no tile
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.gallery/1")));
		// Three readable pictures are added; after the third, the add button is hidden.
		for (int i = 0; i < 3; i++) {
			tap(post.findViewById(R.id.post_addpic));
			shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_album).performClick();
			Intent album = shadowOf(post).getNextStartedActivity();
			// The album entry asks for content with ACTION_GET_CONTENT, and its result carries the
			// picked Uri.
			assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
			shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		}
		assertEquals(View.GONE, post.findViewById(R.id.post_addpic).getVisibility());

		tap(post.findViewById(R.id.post_send));
		waitFor(finished(post));
		// The server held three topics, so index 3 is the manuscript just sent.
		JSONObject sent = server.topics.get(3);
		assertEquals("河边新修了步道", sent.getString("title"));
		// The server reads the author under the key "autor".
		assertEquals("读者小李", sent.getString("autor"));
		// The three picture URLs arrive joined by commas in one string.
		assertEquals(3, sent.getString("bodyImageUrls").split(",").length);
	}

	@Test
	public void eventShowsItsPageAndSignsUp() throws Exception {
		SportListActivity events = open(R.id.sign, SportListActivity.class);
		ListView list = rows(events);
		assertTrue(texts(list).containsAll(Arrays.asList("读者开放日", "运河徒步行", "春季摄影大赛")));
		list.performItemClick(null, 1, 0);
		final SportActivity event = next(events, SportActivity.class);
		// The event page URL loaded in the web view is fetched from the test server, and its body
		// is checked.
		assertTrue(get(loaded(event)).contains("走进报社，参观新闻采编流程。"));
		final TextView sign = (TextView) event.findViewById(R.id.sport_sign);
		// The sign button's text arrives with the event's signup state, so the test waits for it
		// before tapping.
		waitFor(text(sign, "我要报名"));
		tap(sign);
		waitFor(text(sign, "已报名"));
		assertEquals(1, server.signups.size());
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void endedEventCannotBeSignedUp() throws Exception {
		login();
		// Event 3 has ended: its button shows the ended text, and a tap on it must not record a
		// signup.
		SportActivity event = start(SportActivity.class, new Intent(app(), SportActivity.class).putExtra("id", 3L));
		TextView sign = (TextView) event.findViewById(R.id.sport_sign);
		waitFor(text(sign, "活动结束"));
		tap(sign);
		// Lets any request the tap might cause reach the server before signups is checked.
		settle();
		assertTrue(server.signups.isEmpty());
	}

	@Test
	public void votesAndSurveysListTheirKindAndOpenAVotePage() throws Exception {
		VoteListActivity votes = open(R.id.vote, VoteListActivity.class);
		ListView list = rows(votes);
		assertTrue(texts(list).containsAll(Arrays.asList("年度十大新闻评选", "最美社区评选")));
		// Surveys are absent from the vote list; they are listed under the search entry below.
		assertFalse(texts(list).contains("阅读习惯调查"));
		list.performItemClick(null, 2, 0);
		String url = loaded(next(votes, GoBackWebviewActivity.class));
		// The vote at adapter position 2 opens a web page whose URL carries voteId=2 and
		// modelType=1.
		assertTrue(url.contains("voteId=2&modelType=1"));
		assertTrue(get(url).contains("为您喜爱的社区投上一票。"));

		// more still holds the MoreFragment view from open(), so the search entry can be tapped on
		// the main screen.
		tap(more.findViewById(R.id.search));
		SearchListActivity surveys = next(main, SearchListActivity.class);
		list = rows(surveys);
		assertTrue(texts(list).containsAll(Arrays.asList("公共交通满意度调查", "阅读习惯调查")));
		list.performItemClick(null, 1, 0);
		assertTrue(get(loaded(next(surveys, GoBackWebviewActivity.class))).contains("您对公交和地铁服务满意吗？"));
	}

	/** Topics, votes, events and topic search: a failed load-more is asked again, a refused refresh empties the list. */
	@Test
	public void listsAskAFailedPageAgainAndEmptyOnARefusedRefresh() throws Exception {
		login();
		// Adds eleven extra topics, events and votes, so each list has more than one page of 10.
		for (int i = 10; i < 21; i++) {
			JSONObject t = (JSONObject) topic(3).clone();
			t.put("title", "话题" + i);
			server.topics.add(t);
			seed().getJSONArray("events").add(seed().getJSONArray("events").getJSONObject(0).clone());
			seed().getJSONArray("votes").add(seed().getJSONArray("votes").getJSONObject(0).clone());
		}
		// The topic search is started and run first, so its result list can be checked in the loop
		// with the other three screens.
		TopicSearchActivity search = start(TopicSearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit_data)).setText("话题");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(search.findViewById(R.id.search_txt_ok));
		// screens and paths are parallel: each screen's list is loaded from the server path at the
		// same index.
		Activity[] screens = {start(InteractListActivity.class), start(VoteListActivity.class), start(SportListActivity.class), search};
		String[] paths = {"bbsTopic/findTopic", "vote/findVote", "event/findEvent", "bbsTopic/searchTopicByTitleAndAutor"};
		for (int i = 0; i < screens.length; i++) {
			final ListView list = rows(screens[i]);
			// This rows(list) returns the count of data rows; the first page holds 10.
			assertEquals(10, rows(list));
			// The path is refused only around the first load-more, and its context is removed in
			// finally so the shared server answers again afterwards.
			HttpContext down = refuse("/news-app/" + paths[i]);
			try {
				loadMore(list);
			} finally {
				http().removeContext(down);
			}
			// The second load-more must ask again for the page that failed and add its rows.
			loadMore(list);
			assertTrue(paths[i], rows(list) > 10);

			// Scrolls back to the top so the pull gesture counts as a refresh.
			list.setSelection(0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			down = answerError("/news-app/" + paths[i]);
			try {
				pull(list);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				// A refresh that gets an error response empties the list, leaving no data rows.
				waitFor(() -> rows(list) == 0);
				// Forces a new layout pass, so the children match the now-empty adapter before the
				// last child is compared with the footer.
				list.requestLayout();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				// no stale row is left above the footer
				assertEquals(paths[i], list.getAdapter().getView(list.getCount() - 1, null, list), list.getChildAt(list.getChildCount() - 1));
			} finally {
				http().removeContext(down);
			}
		}
	}

	/** Two banner pictures: each page keeps its own picture as the pager turns. */
	@Test
	public void bannerOfTwoPicturesShowsThePageTurnedTo() {
		// A bare activity hosts a ViewPager fed by BannerPagerAdapter with two ImageViews.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<ImageView> pictures = new ArrayList<ImageView>(Arrays.asList(new ImageView(a), new ImageView(a)));
		ViewPager pager = new ViewPager(a);
		a.setContentView(pager);
		pager.setAdapter(new BannerPagerAdapter(pictures));
		for (int i = 0; i < 2; i++) {
			// Advances one page at a time without smooth scrolling, and idles so the pager
			// attaches the page it turns to.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Taking the current item modulo 2 maps the page to its picture whether the pager stops at
		// 1 or goes on to 2.
		assertEquals(pager, pictures.get(pager.getCurrentItem() % 2).getParent());
	}

	/** the main screen's More tab, scrolled over as frames are drawn */
	private void moreTab() throws Exception {
		main = start(MainActivity.class);
		View root = main.getWindow().getDecorView();
		// Child 4 of the first IconTabPageIndicator is the fifth tab, which shows the More screen.
		views(root, IconTabPageIndicator.class).get(0).getChildAt(4).performClick();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// Twenty rounds of 50 ms idling plus a draw each let layout and tab switching complete
		// before the title and fragments are read.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(canvas);
		}
		assertEquals("更多", ((TextView) main.findViewById(R.id.titlebar_txt_title)).getText().toString());
		// Takes the view of the attached MoreFragment from the support fragment manager.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MoreFragment) more = f.getView();
	}

	/** logged in, the More tab's entry opens its screen */
	private <T extends Activity> T open(int entry, Class<T> screen) throws Exception {
		// Logging in first makes the entry open its own screen instead of the login screen.
		login();
		moreTab();
		tap(more.findViewById(entry));
		return next(main, screen);
	}

	/** the screen's list once it shows rows */
	private static ListView rows(Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the adapter holds more items than its headers and footers, which
				// means at least one data row.
				return list != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		return list;
	}

	private static JSONObject topic(long id) {
		// Linear scan of the server's topics; it returns null when no topic has the id.
		for (JSONObject t : server.topics)
			if (t.getLongValue("topicId") == id) return t;
		return null;
	}

	private static String loaded(Activity a) {
		// Reads the last URL loaded into the screen's web view, as recorded by the shadow.
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static Callable<Boolean> text(final TextView v, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return s.equals(v.getText().toString());
			}
		};
	}

	private static String get(String url) throws Exception {
		// The \A delimiter makes Scanner return the whole response as one token; an empty body
		// makes next() throw.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
