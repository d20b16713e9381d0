/*
 * Tests for the paper tab, the past-issues list and the paper search, which show their pages in
 * web views served by the test server. paperTab clicks the third tab, then runs 50 ms of
 * main-looper time followed by a draw of the whole window, twenty times over, before checking the
 * title. pageUrls turns the pager to each page and collects the distinct urls its web views
 * loaded. get reads a page's body from the test server, so the tests can check what each url
 * actually serves.
 */
package com.aldavex.hbgk.module.paper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.paper.activity.GoBackWebviewActivity;
import com.aldavex.hbgk.module.paper.activity.PaperDateActivity;
import com.aldavex.hbgk.module.paper.activity.PaperMoreListActivity;
import com.aldavex.hbgk.module.paper.activity.PaperSearchActivity;
import com.aldavex.hbgk.module.paper.fragment.PaperDateFragment;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paper tab: today's pages, past issues and the search (jobs 20-22). */
public class PaperTest extends AppTest {

	@Test
	public void paperTabShowsEachPageOfTheNewestIssueAndOpensItsLinks() throws Exception {
		final MainActivity main = paperTab();
		View pager = null;
		// The pager is taken from the PaperDateFragment among the main screen's fragments. It
		// stays null if that fragment is absent.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof PaperDateFragment) pager = f.getView().findViewById(R.id.viewpager);
		List<String> urls = pageUrls(pager);
		// The newest issue has three pages, and the first one is pageId 1.
		assertEquals(3, urls.size());
		assertTrue(urls.get(0).endsWith("/shop-wap/paper/page?pageId=1"));
		String page = get(urls.get(0));
		assertTrue(page.contains("2024-06-03 第01版 要闻"));
		// The first href in the page's HTML is the link that gets opened below.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(link.find());

		((ViewPager) pager).setCurrentItem(0, false);
		WebView first = views(pager, WebView.class).get(0);
		// Handing the link to the page's web view client must return true, which means the app
		// handles it by opening GoBackWebviewActivity with that url.
		assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, link.group(1)));
		GoBackWebviewActivity detail = next(main, GoBackWebviewActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(link.group(1), url);
		assertTrue(get(url).contains("全市重点项目集中开工"));
	}

	@Test
	public void listButtonOpensPastIssuesAndAnIssueShowsItsPages() throws Exception {
		MainActivity main = paperTab();
		tap(main.findViewById(R.id.titlebar_frame_menu));
		final PaperMoreListActivity more = next(main, PaperMoreListActivity.class);
		final ListView list = (ListView) more.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the oldest issue label means the whole list has loaded.
				return texts(list).contains("20240601期");
			}
		});
		assertTrue(texts(list).containsAll(Arrays.asList("20240603期", "20240602期")));
		// Position 2 opens the issue whose first page the assertion below checks.
		list.performItemClick(null, 2, 0);
		PaperDateActivity issue = next(more, PaperDateActivity.class);
		List<String> urls = pageUrls(issue.findViewById(R.id.viewpager));
		assertEquals(3, urls.size());
		assertTrue(get(urls.get(0)).contains("2024-06-02 第01版"));
	}

	@Test
	public void searchButtonFindsArticlesAndOpensAHit() throws Exception {
		MainActivity main = paperTab();
		tap(main.findViewById(R.id.titlebar_frame_extra));
		PaperSearchActivity search = next(main, PaperSearchActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_edit_data);
		// A search with an empty key only shows a prompt toast.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());

		key.setText("地铁");
		// 100 ms of main-looper time pass after typing, before OK is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tap(search.findViewById(R.id.search_txt_ok));
		final ListView list = (ListView) search.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list counts as filled once its items outnumber the header views plus one
				// more item.
				return list != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1;
			}
		});
		assertTrue(texts(list).contains("地铁东延段试运行"));
		// Position 1 is the first hit after the list's single header.
		list.performItemClick(null, 1, 0);
		GoBackWebviewActivity detail = next(search, GoBackWebviewActivity.class);
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(get(url).contains("本报记者孙悦报道"));
	}

	/** A refresh answered with an error empties the past issues and the search hits. */
	@Test
	public void refusedRefreshEmptiesPastIssuesAndSearchHits() throws Exception {
		PaperSearchActivity search = start(PaperSearchActivity.class);
		EditText key = (EditText) search.findViewById(R.id.search_edit_data);
		key.setText("地铁");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Screens and paths are paired by index: the past-issues list with morePeriodical, and the
		// search with searchPageDetail.
		Activity[] screens = {start(PaperMoreListActivity.class), search};
		String[] paths = {"morePeriodical", "searchPageDetail"};
		for (int i = 0; i < 2; i++) {
			final ListView list = (ListView) screens[i].findViewById(R.id.listview);
			waitFor(() -> rows(list) > 0);
			// The text of child 1 is a row that is shown before the refresh, so its absence
			// afterwards proves the list was emptied.
			String row = texts(list.getChildAt(1)).get(0);
			// The path answers with an error until its context is removed in finally, so the next
			// screen and later tests get the normal handler again.
			HttpContext error = answerError("/news-app/newspaper/" + paths[i]);
			try {
				pull(list);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				settle();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				assertFalse(texts(list).contains(row));
			} finally {
				http().removeContext(error);
			}
		}
	}

	private MainActivity paperTab() throws Exception {
		MainActivity main = start(MainActivity.class);
		IconTabPageIndicator tabs = views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0);
		tabs.getChildAt(2).performClick();
		View root = main.getWindow().getDecorView();
		// The bitmap takes the window's size, so the window must already be laid out with non-zero
		// sides.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(canvas);
		}
		settle();
		assertEquals("版面", ((TextView) main.findViewById(R.id.titlebar_txt_title)).getText().toString());
		return main;
	}

	/** waits for the pages' web views, turns the pages and gives the urls they loaded */
	private List<String> pageUrls(final View pager) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !views(pager, WebView.class).isEmpty();
			}
		});
		List<String> urls = new ArrayList<String>();
		ViewPager vp = (ViewPager) pager;
		for (int i = 0; i < vp.getAdapter().getCount(); i++) {
			vp.setCurrentItem(i, false);
			settle();
			for (WebView w : views(pager, WebView.class))
				if (!urls.contains(shadowOf(w).getLastLoadedUrl())) urls.add(shadowOf(w).getLastLoadedUrl());
		}
		return urls;
	}

	private static String get(String url) throws Exception {
		// The \A delimiter makes the whole response body a single token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
