/*
 * Tests the welcome screen after a refused permission and on later runs. later() marks the first
 * run done, destroys the previous run and launches a new WelcomeActivity, so each run sees only
 * the files and preferences earlier runs left. Pictures and the advert are downloaded into
 * filesDir/downloads and shown on the next run. The server's welcome seed entries are edited in
 * place to change the delay, the automatic jump and whether an advert is sent.
 */
package com.aldavex.hbgk.module;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (a refused permission) and 2: the welcome screen of later runs, its cached pictures, jump and advert. */
public class WelcomeTest extends AppTest {

	@Test
	public void refusedPermissionKeepsGuideUntilGranted() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		jumpFromGuide(welcome);
		ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
		// Denies the first of the three results. The screen then asks again, seen as a started
		// ACTION_REQUEST_PERMISSIONS intent, and stays open.
		welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, 0, 0});
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(welcome).getNextStartedActivity().getAction());
		assertFalse(welcome.isFinishing());

		// With a rationale due, the next jump shows the 友好提醒！ dialog first; its positive button
		// asks again.
		shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
		jumpFromGuide(welcome);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("友好提醒！", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		asked = shadowOf(welcome).getLastRequestedPermission();
		shadowOf(app()).grantPermissions(asked.requestedPermissions);
		// new int[3] is all zeros, and zero is PERMISSION_GRANTED, so every permission counts as
		// granted.
		welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
		next(welcome, MainActivity.class);
	}

	@Test
	public void laterRunShowsCachedPicturesJumpsAfterServerDelayAndOpensAdvert() throws Exception {
		// autoTime 5 on the first welcome entry makes the screen wait 5 seconds before jumping.
		welcomeSeed(0).put("autoTime", 5);
		// This run only downloads the pictures; they appear on the run after it.
		later();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached("welcomeback1.jpg") && cached("welcomeadvert1.jpg");
			}
		});

		WelcomeActivity second = later();
		assertNotNull(((ImageView) second.findViewById(R.id.welcome_back)).getDrawable());
		ImageView advert = (ImageView) second.findViewById(R.id.welcome_advert);
		assertNotNull(advert.getDrawable());
		// At 4900 ms nothing has started; the last 100 ms reach 5000 ms and MainActivity opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(second).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next(second, MainActivity.class);

		WelcomeActivity third = later();
		final View ad = third.findViewById(R.id.welcome_advert);
		// The advert's click listener appears asynchronously, so the test waits for it before
		// tapping.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ad.hasOnClickListeners();
			}
		});
		ad.performClick();
		WelcomeWebActivity web = next(third, WelcomeWebActivity.class);
		WebView page = views(web.getWindow().getDecorView(), WebView.class).get(0);
		// Entry 1 of the welcome seed is the advert, and its url is what the web screen loads.
		assertEquals(welcomeSeed(1).getString("url"), shadowOf(page).getLastLoadedUrl());
		web.onBackPressed();
		next(web, MainActivity.class);
		// Once the advert path has been taken, the third run's own timer must not start
		// MainActivity a second time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(third).getNextStartedActivity());
	}

	@Test
	public void noAutoJumpWaitsForTheJumpTapAndNoAdvertDropsTheCachedOneUntilItComesBack() throws Exception {
		later();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached("welcomeadvert1.jpg");
			}
		});
		// isAuto "n" turns off the automatic jump, so only the jump tap can leave.
		welcomeSeed(0).put("isAuto", "n");
		WelcomeActivity welcome = later();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A second showBanners request shows that this run has asked the server again.
				return server.requests.lastIndexOf("GET /news-app/appHome/showBanners") > server.requests.indexOf("GET /news-app/appHome/showBanners");
			}
		});
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		tap(welcome.findViewById(R.id.welcome_jump));
		next(welcome, MainActivity.class);

		// Removing entry 1 stops the server sending the advert; the next run deletes the cached
		// file and stores advertversion 0.
		Object advert = ((JSONArray) seed().get("welcome")).remove(1);
		later();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !cached("welcomeadvert1.jpg");
			}
		});
		// A fresh run after the deletion shows no advert picture.
		assertNull(((ImageView) later().findViewById(R.id.welcome_advert)).getDrawable());
		assertEquals(0, app().getSharedPreferences("welcome", 0).getInt("advertversion", -1));

		// the same advert sent again is fetched and shown again
		((JSONArray) seed().get("welcome")).add(advert);
		later();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cached("welcomeadvert1.jpg");
			}
		});
		assertNotNull(((ImageView) later().findViewById(R.id.welcome_advert)).getDrawable());
	}

	/**
	 * Controller of the latest run, kept so later() can destroy it before launching the next.
	 */
	private ActivityController<WelcomeActivity> run;

	/** A later run from the launcher; the run before is closed. */
	private WelcomeActivity later() {
		if (run != null) run.destroy();
		// Marks the first run as done, so the screen behaves as on a later launch.
		app().getSharedPreferences("welcome", 0).edit().putBoolean("first", false).commit();
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return (run = Robolectric.buildActivity(WelcomeActivity.class, launch).setup()).get();
	}

	private static boolean cached(String name) {
		// Checks the file by name under filesDir/downloads, where the welcome pictures are stored.
		return new File(app().getFilesDir(), "downloads/" + name).exists();
	}

	private static void jumpFromGuide(WelcomeActivity welcome) {
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewpager);
		guide.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < guide.getChildCount(); i++) {
			View jump = guide.getChildAt(i).findViewById(R.id.welcome_jump);
			if (jump.getVisibility() == View.VISIBLE) jump.performClick();
		}
		// Idles again so work posted by the tap runs before the caller checks the permission
		// request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject welcomeSeed(int i) throws Exception {
		// Returns the live JSONObject inside the server's seed, so changes to it alter the
		// server's later answers.
		return ((JSONArray) seed().get("welcome")).getJSONObject(i);
	}
}
