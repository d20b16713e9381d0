package com.aldavex.hbgk.module.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavex.greendao.ChannelItem;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.news.acitivity.ChannelActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsBannerActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;
import com.aldavex.hbgk.module.news.fragment.MainFragment;
import com.aldavex.hbgk.module.video.activity.VideoDetailActivity;
import com.aldavex.hbgk.module.video.entity.VideoChannel;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tab: channel tabs, the channel screen, each channel's list with banner and tiles, and opening a story. */
public class NewsTabsTest extends AppTest {
	private MainActivity main;

	/** Job 5: the channels are loaded, stored, and the shown ones become tabs in their order. */
	@Test
	public void channelsBecomeTabs() throws Exception {
		open();
		assertEquals(Arrays.asList("要闻", "本地", "财经", "科技"), tabs());
		assertEquals(6, DBHelper.getInstance(app()).getAllChannelList().size());
		assertTrue(texts(page()).contains("全市重点项目集中开工 总投资逾三百亿元"));
	}

	/** Job 5: a failed channel load shows the error state and a tap on it loads again; stored tabs stay in view. */
	@Test
	public void failedChannelLoadShowsErrorAndTapRetries() throws Exception {
		HttpContext down = refuse("/news-app/newsClass/findClasses");
		try {
			main = start(MainActivity.class);
			final View empty = empty();
			waitFor(() -> texts(empty).contains("加载失败，点击重试"));
			assertTrue(tabs().isEmpty());
		} finally {
			http().removeContext(down);
		}
		empty().performClick();
		waitFor(() -> tabs().size() == 4);
		assertEquals(View.GONE, empty().getVisibility());
		// started again with the channels stored: their tabs stay in view, with no error over them
		final int[] asked = {0};
		down = http().createContext("/news-app/newsClass/findClasses", ex -> {
			asked[0]++;
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		try {
			main = start(MainActivity.class);
			waitFor(() -> asked[0] > 0);
			settle();
			assertEquals(4, tabs().size());
			assertEquals(View.GONE, empty().getVisibility());
		} finally {
			http().removeContext(down);
		}
	}

	/** Job 6 and issue 10 item 7: the channel screen moves channels, saves them on back, and pages follow the new tabs. */
	@Test
	public void channelScreenSavesAndRebuildsTabs() throws Exception {
		open();
		tap(news().getView().findViewById(R.id.main_add));
		Intent asked = shadowOf(main).getNextStartedActivity();
		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, asked).setup().get();
		GridView shown = (GridView) channels.findViewById(R.id.channel_show);
		GridView hidden = (GridView) channels.findViewById(R.id.channel_hide);
		shown.performItemClick(null, 0, 0);// 要闻 out
		hidden.performItemClick(null, 0, 0);// 体育 in
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("本地", "财经", "科技", "体育"), texts(shown));
		assertEquals(Arrays.asList("文化", "要闻"), texts(hidden));
		channels.onBackPressed();
		assertTrue(channels.isFinishing());
		shadowOf(main).receiveResult(asked, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());

		assertEquals(Arrays.asList("本地", "财经", "科技", "体育"), tabs());
		List<String> saved = new ArrayList<>();
		for (ChannelItem c : DBHelper.getInstance(app()).getChannelListByImpact("1"))
			saved.add(c.getClassName());
		assertEquals(Arrays.asList("本地", "财经", "科技", "体育"), saved);
		waitFor(() -> texts(page()).contains("小微企业首贷中心挂牌成立"));
		tabViews().get(3).performClick();
		waitFor(() -> texts(page()).contains("市运动会游泳比赛鸣枪开赛"));
		assertTrue(tabViews().get(3).isSelected());
		for (int i = 0; i < 2; i++) {// started again later, the saved channels stay
			open();
			settle();
			assertEquals(Arrays.asList("本地", "财经", "科技", "体育"), tabs());
		}
	}

	/** Job 7: the list pages by load more to its end, pull to refresh starts again; banner with caption and dots, two tiles. */
	@Test
	public void newsListPagesAndShowsBannerAndTiles() throws Exception {
		open();
		final ListView list = views(page(), ListView.class).get(0);
		assertEquals(10, rows(list));
		loadMore(list);
		waitFor(() -> rows(list) == 12);
		loadMore(list);
		assertEquals(12, rows(list));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pull(list);
		assertTrue(texts(list).contains("正在刷新..."));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows(list) == 10);

		assertEquals("全市重点项目集中开工 总投资逾三百亿元", ((TextView) page().findViewById(R.id.header_brief)).getText().toString());
		ViewGroup dots = (ViewGroup) page().findViewById(R.id.header_ballline);
		assertEquals(2, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));// the banner turns by itself
		assertEquals("市政府常务会议研究部署夏季防汛工作", ((TextView) page().findViewById(R.id.header_brief)).getText().toString());
		assertTrue(dots.getChildAt(1).isSelected());

		assertTrue(texts(page().findViewById(R.id.header_pindao1)).contains("视频新闻"));
		page().findViewById(R.id.header_pindao1).performClick();
		assertEquals(101L, (long) ((VideoChannel) next(main, VideoDetailActivity.class)
				.getIntent().getSerializableExtra("video")).classId);
		page().findViewById(R.id.header_pindao2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** Issue 20 item 51: after a failed load more, the next one asks for the same page and shows its rows. */
	@Test
	public void failedLoadMoreAsksTheSamePageAgain() throws Exception {
		open();
		final ListView list = views(page(), ListView.class).get(0);
		HttpContext down = refuse("/news-app/news/findList");
		try {
			loadMore(list);
		} finally {
			http().removeContext(down);
		}
		loadMore(list);
		waitFor(() -> rows(list) == 12);
	}

	/** Job 7: a failed list load shows the page's error state; a tap loads again. */
	@Test
	public void failedNewsListShowsErrorAndTapRetries() throws Exception {
		HttpContext down = refuse("/news-app/news/findList");
		final View empty;
		try {
			main = start(MainActivity.class);
			waitFor(() -> page() != null && texts(page().findViewById(R.id.empty)).contains("加载失败，点击重试"));
			empty = page().findViewById(R.id.empty);
		} finally {
			http().removeContext(down);
		}
		empty.performClick();
		final ListView list = views(page(), ListView.class).get(0);
		waitFor(() -> rows(list) == 10);
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** Job 8 and issue 10 item 1: a row counts a visit and opens the story's page. */
	@Test
	public void storyRowCountsVisitAndOpensPage() throws Exception {
		open();
		ListView list = views(page(), ListView.class).get(0);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		waitFor(() -> server.stories.get(0).getIntValue("hints") == 138);
		NewsDetailActivity detail = next(main, NewsDetailActivity.class);
		String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(Link.NewsWebDetailLink + "?newsId=1", url);
		assertTrue(get(url).contains("全市重点项目集中开工"));
	}

	/** Job 8: a picture story opens its pictures with their captions. */
	@Test
	public void pictureStoryShowsPicturesWithCaptions() throws Exception {
		open();
		ListView list = views(page(), ListView.class).get(0);
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		final NewsBannerActivity pictures = next(main, NewsBannerActivity.class);
		final ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewpager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		TextView caption = (TextView) pictures.findViewById(R.id.news_content);
		assertEquals("新建城市公园今日开园（1/4）全景", caption.getText().toString());
		pager.setCurrentItem(1);
		assertEquals("新建城市公园今日开园（2/4）细节", caption.getText().toString());
		assertEquals("2/4", ((TextView) pictures.findViewById(R.id.news_page)).getText().toString());
	}

	private void open() throws Exception {
		main = start(MainActivity.class);
		waitFor(() -> page() != null && rows(views(page(), ListView.class).get(0)) > 0);
	}

	private MainFragment news() {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MainFragment) return (MainFragment) f;
		return null;
	}

	/** MainFragment's own error view (each channel page holds one of its own). */
	private View empty() throws Exception {
		Field f = MainFragment.class.getDeclaredField("emptyLayout");
		f.setAccessible(true);
		return (View) f.get(news());
	}

	/** The channel page the user sees: the pager's current child fragment. */
	private View page() {
		List<Fragment> pages = news().getChildFragmentManager().getFragments();
		if (pages != null)
			for (Fragment f : pages)
				if (f != null && f.getUserVisibleHint() && f.getView() != null) return f.getView();
		return null;
	}

	private List<TextView> tabViews() {
		return views(news().getView().findViewById(R.id.indicator), TextView.class);
	}

	private List<String> tabs() {
		return texts(news().getView().findViewById(R.id.indicator));
	}

	private static String get(String url) throws Exception {
		return new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
