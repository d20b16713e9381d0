/*
 * Tests for the favourites screen, backed by the collect records the test server keeps in
 * server.collects. collect seeds records with rising creation times, and rows waits until the list
 * shows a given number of favourites. The list's adapter always counts two items beyond the
 * favourites, one of them the "load more" footer at the end, which is why counts here subtract 2.
 */
package com.aldavex.hbgk.module.personal;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpContext;
import com.aldavex.greendao.News;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.listview.XListView;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.news.acitivity.NewsDetailActivity;
import com.aldavex.hbgk.module.personal.activity.MyColllectActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.aldavex.hbgk.module.personal.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites (job 29): MyColllectActivity pages the user's favourites, opens one, removes one on long press. */
public class CollectTest extends AppTest {

	@Test
	public void favouritesOpenAndRemoveOne() throws Exception {
		login();
		// With creation times of 1000, 2000 and 3000, story 3 is the newest favourite.
		collect(3);
		MainActivity main = start(MainActivity.class);
		// Child 3 of the tab indicator is the tab that holds the person_collect button.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(3).performClick();
		tap(main.findViewById(R.id.person_collect));
		MyColllectActivity mine = next(main, MyColllectActivity.class);
		ListView list = rows(mine, 3);
		assertTrue(texts(list).contains(server.stories.get(2).getString("title")));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		// Position 1 opens story 3, so the newest favourite is listed first, right after the
		// leading item.
		assertEquals(3L, (long) ((News) open.getSerializableExtra("news")).getId());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		// popwindow_btn2 confirms the removal. Afterwards the server keeps 2 records and the list
		// shows 2 favourites.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_btn2).performClick();
		toast("取消收藏");
		assertEquals(2, server.collects.size());
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertTrue(!texts(list).contains(server.stories.get(2).getString("title")));
	}

	@Test
	public void loadMorePagesToTheEnd() throws Exception {
		login();
		// Twelve favourites are seeded, but the first load shows 10 of them.
		collect(12);
		MyColllectActivity mine = start(MyColllectActivity.class);
		ListView list = rows(mine, 10);
		for (int i = 0; i < 2; i++) {
			// the footer's "加载更多", as shown at the list's end
			android.view.ViewGroup footer = (android.view.ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
			assertEquals("加载更多", ((android.widget.TextView) footer.getChildAt(0)).getText().toString());
			footer.getChildAt(0).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			settle();
			// The first click loads the last 2 favourites. The second click finds no more, so the
			// count stays at 12.
			assertEquals(12, list.getAdapter().getCount() - 2);
		}
		// Three fetches in all: the first load plus one for each footer click.
		assertEquals(3, java.util.Collections.frequency(server.requests, "POST /news-app/newsMemberCollect/findCollectBySid"));
	}

	@Test
	public void refusedRefreshEmptiesTheShownList() throws Exception {
		login();
		collect(3);
		MyColllectActivity mine = start(MyColllectActivity.class);
		ListView list = rows(mine, 3);
		// Until its context is removed in finally, the favourites path answers with an error.
		HttpContext error = answerError("/news-app/newsMemberCollect/findCollectBySid");
		try {
			pull(list);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			toast("操作失败");
			// Laying out the list again makes its shown rows match the emptied adapter before the
			// texts are read.
			list.layout(0, 0, list.getWidth(), list.getHeight());
			assertTrue(!texts(list).contains(server.stories.get(2).getString("title")));
		} finally {
			http().removeContext(error);
		}
	}

	/** Stories 1..n collected by the seeded user, the last one newest. */
	private static void collect(int n) {
		for (int i = 1; i <= n; i++)
			server.collects.add(new JSONObject().fluentPut("memberId", 1).fluentPut("newsId", i).fluentPut("createTime", i * 1000L));
	}

	private static ListView rows(MyColllectActivity mine, final int n) throws Exception {
		final ListView list = views(mine.getWindow().getDecorView(), XListView.class).get(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The two items beyond the favourites are subtracted from the count.
				return list.getAdapter().getCount() - 2 == n;
			}
		});
		return list;
	}
}
