/*
 * Tests the settings screen of a logged-in user. It covers the on/off switches kept in the "SET"
 * shared preferences across a new instance of the screen, clearing the offline news store through
 * a confirm popup, logging out, the help pager, the about page, and a suggestion the server stores
 * with the member id. Where a screen's result matters, the test hands it back to the main screen
 * with receiveResult.
 */
package com.aldavex.hbgk.module.personal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aldavex.greendao.News;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.db.DBHelper;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.personal.activity.AboutActivity;
import com.aldavex.hbgk.module.personal.activity.HelpActivity;
import com.aldavex.hbgk.module.personal.activity.SetActivity;
import com.aldavex.hbgk.module.personal.activity.SuggestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.aldavex.hbgk.module.personal.LoginTest.toast;
import static com.aldavex.hbgk.module.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (job 30): switches, clear cache, log out, help, about, suggestion. */
public class SetTest extends AppTest {

	@Test
	public void switchesAreKeptAndLogOutShowsLogin() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		// Child 3 of the tab indicator is the Me tab.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(3).performClick();
		tap(main.findViewById(R.id.person_set));
		// The settings screen is built by hand from the intent main started, so the test holds its
		// controller and can take it through pause, stop and destroy.
		ActivityController<SetActivity> first = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		tap(first.get().findViewById(R.id.set_push));
		tap(first.get().findViewById(R.id.set_img_wifi));
		// Destroying the first instance shows that the switch states outlive the activity.
		first.pause().stop().destroy();
		// The read uses a default of true, so false can only come from a stored value written by
		// the push tap.
		assertFalse(app().getSharedPreferences("SET", Context.MODE_PRIVATE).getBoolean("push", true));

		// A second instance from the same intent must restore the state: push and wifi off, and
		// save, never tapped, still on.
		SetActivity set = start(SetActivity.class, first.getIntent());
		assertFalse(set.findViewById(R.id.set_img_push).isSelected());
		assertFalse(set.findViewById(R.id.set_img_wifi).isSelected());
		assertTrue(set.findViewById(R.id.set_img_save).isSelected());
		tap(set.findViewById(R.id.set_exit));
		// Logging out shows its toast on the tap and clears the stored session id.
		assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", UserKeeper.readUser(app()).sid);
		// Passing the settings result to main is what makes the Me tab show the login prompt
		// again.
		shadowOf(main).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertTrue(texts(main.findViewById(R.id.person_root)).contains("登录"));
	}

	@Test
	public void clearCacheEmptiesTheOfflineStore() throws Exception {
		login();
		News news = new News();
		news.setId(1L);
		news.setTitle("离线新闻");
		DBHelper.getInstance(app()).addNews(news);
		SetActivity set = start(SetActivity.class);
		tap(set.findViewById(R.id.set_clear));
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		assertTrue(texts(pop).contains("是否清除缓存"));
		// The second popup button confirms the clearing.
		pop.findViewById(R.id.popwindow_btn2).performClick();
		// settle lets the clearing finish before the store is read.
		settle();
		assertTrue(DBHelper.getInstance(app()).getAllNews().isEmpty());
	}

	@Test
	public void helpGuideAndAboutVersion() throws Exception {
		login();
		SetActivity set = start(SetActivity.class);
		tap(set.findViewById(R.id.set_help));
		HelpActivity help = next(set, HelpActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.viewpager);
		// The guide has four pages, so index 3 is the last.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		settle();
		// Each image view in the pager with the jump id is clicked, which must close the help
		// screen.
		for (View jump : views(pager, android.widget.ImageView.class))
			if (jump.getId() == R.id.welcome_jump) jump.performClick();
		assertTrue(help.isFinishing());

		tap(set.findViewById(R.id.set_aboutus));
		AboutActivity about = next(set, AboutActivity.class);
		// The about screen must show the versionName of the installed package.
		assertTrue(texts(about.getWindow().getDecorView()).contains(app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName));
	}

	@Test
	public void suggestionRefusesEmptyTextThenIsSent() throws Exception {
		login();
		SetActivity set = start(SetActivity.class);
		tap(set.findViewById(R.id.set_suggest));
		SuggestActivity suggest = next(set, SuggestActivity.class);
		tap(suggest.findViewById(R.id.suggest_send));
		// An empty suggestion is refused on the tap, before any request.
		assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.suggest_message, "希望增加夜间模式");
		type(suggest, R.id.suggest_phone, "13800138000");
		tap(suggest.findViewById(R.id.suggest_send));
		toast("发送成功，谢谢您的宝贵意见");
		assertEquals("希望增加夜间模式", server.feedbacks.get(0).getString("content"));
		// The stored feedback carries the logged-in user's member id, 1 here.
		assertEquals(1, server.feedbacks.get(0).getIntValue("memberId"));
	}
}
