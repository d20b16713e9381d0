/*
 * Runs the first launch end to end. It builds whatever activity the manifest's launch intent
 * names, pages the guide to its last page and taps the visible jump button. It then grants every
 * requested permission and waits for MainActivity to show a news list. Finally it prints the
 * channel tabs and stories.
 */
package com.aldavex.hbgk.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.viewpagerindicator.TabPageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as the README runs it: the manifest's launcher on a first run, the guide, the permissions the
 * device grants, then the main screen with the first channel's stories, printed.
 */
public class StartAppTest extends AppTest {

	@Test
	public void firstRunShowsGuideAsksPermissionsAndOpensNews() throws Exception {
		// Looked up from the package manager rather than named, so the test follows whichever
		// activity the manifest marks as launcher.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();

		ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewpager);
		// The guide has four pages; index 3 is the last one.
		assertEquals(4, guide.getAdapter().getCount());
		guide.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Only the page whose jump button is visible is tapped, since the ViewPager keeps
		// neighbouring pages as children too.
		for (int i = 0; i < guide.getChildCount(); i++) {
			View jump = guide.getChildAt(i).findViewById(R.id.welcome_jump);
			if (jump.getVisibility() == View.VISIBLE) jump.performClick();
		}

		ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
		assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		// Grants in the shadow app and also delivers the result, because Robolectric does not call
		// onRequestPermissionsResult by itself.
		shadowOf(app()).grantPermissions(asked.requestedPermissions);
		int[] granted = new int[asked.requestedPermissions.length];
		java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

		final MainActivity main = next(welcome, MainActivity.class);
		// Stories arrive from the test server on worker threads; newsList returns null until some
		// list's adapter has more than three items with a News at index 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newsList(main) != null;
			}
		});
		TabPageIndicator tabs = views(main.getWindow().getDecorView(), TabPageIndicator.class).get(0);
		System.out.println("频道: " + texts(tabs));
		ListView news = newsList(main);
		List<String> shown = texts(news);
		System.out.println("新闻: " + shown);
		assertTrue(texts(tabs).size() > 1);
		assertTrue(shown.size() > 2);
	}
}
