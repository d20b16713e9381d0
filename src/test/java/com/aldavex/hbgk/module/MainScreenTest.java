/*
 * Robolectric tests of the main screen. The first walks the five bottom icon tabs, checking the
 * title bar each one shows and the activities that the paper tab's menu and extra buttons start,
 * then the exit question on back. The next two accept the update offered by the test server: a
 * download without matching signature info is not installed, while one whose archive carries the
 * app's own signature starts an activity for the cached apk. The last checks that a broadcast sent
 * from another package leaves the screen running.
 */
package com.aldavex.hbgk.module;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.module.paper.activity.PaperMoreListActivity;
import com.aldavex.hbgk.module.paper.activity.PaperSearchActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 (main screen: icon tabs, title bar per tab, paper buttons, leaving) and 4 (update check). */
public class MainScreenTest extends AppTest {

	@Test
	public void tabsChangeTitleBarPaperButtonsOpenScreensAndBackAsksBeforeQuitting() throws Exception {
		MainActivity main = start(MainActivity.class);
		// The indicator must hold exactly five tab views; tab() and select() address them by index
		// 0 to 4.
		assertEquals(5, views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildCount());
		// Runs posted main-thread work before the tab drawables and sizes are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 5; i++) {// each worded icon is drawn whole inside the bar
			assertNotNull(tab(main, i).getCompoundDrawables()[1]);
			// Compound top padding includes the top drawable's height, so staying within the
			// view's height means the icon is not cut off.
			assertTrue(tab(main, i).getCompoundPaddingTop() <= tab(main, i).getHeight());
		}
		TextView title = (TextView) main.findViewById(R.id.titlebar_txt_title);
		View menu = main.findViewById(R.id.titlebar_frame_menu), extra = main.findViewById(R.id.titlebar_frame_extra);

		// Index 2 is the paper tab; its menu and extra frames start PaperMoreListActivity and
		// PaperSearchActivity, each taken by next() before the following tap.
		select(main, 2);
		assertEquals("版面", title.getText().toString());
		tap(menu);
		next(main, PaperMoreListActivity.class);
		tap(extra);
		next(main, PaperSearchActivity.class);
		select(main, 3);
		// Tab 3 hides the whole title bar rather than changing its text.
		assertEquals(View.GONE, main.findViewById(R.id.titlebar).getVisibility());
		select(main, 4);
		assertEquals("更多", title.getText().toString());
		// On tab 4 the menu frame is hidden but still keeps its space in the bar.
		assertEquals(View.INVISIBLE, menu.getVisibility());
		select(main, 1);
		assertEquals("视频", title.getText().toString());
		// Back on tab 0 the title text is the app name and the title image is shown as well.
		select(main, 0);
		assertEquals(main.getString(R.string.app_name), title.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.titlebar_img_title).getVisibility());

		main.onBackPressed();
		// The exit question is a PopupWindow, not a dialog, so it is read from the application's
		// shadow.
		PopupWindow ask = shadowOf(app()).getLatestPopupWindow();
		assertTrue(texts(ask.getContentView()).contains("是否退出?"));
		ask.getContentView().findViewById(R.id.popwindow_btn1).performClick();
		// Button 1 dismisses the question and leaves the screen running; after a second back,
		// button 2 finishes it.
		assertFalse(ask.isShowing() || main.isFinishing());
		main.onBackPressed();
		ask.getContentView().findViewById(R.id.popwindow_btn2).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionOffersUpdateAndAnUnsignedDownloadIsNotInstalled() throws Exception {
		final MainActivity main = start(MainActivity.class);
		// approveUpdate waits for the server's update popup and taps its confirm button.
		PopupWindow update = approveUpdate();
		// The dismissed popup still holds the change notes the server sent.
		assertTrue(texts(update.getContentView()).contains("1. 新增数字报检索\n2. 修复已知问题"));
		assertFalse(update.isShowing());
		final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Accepting posts a progress notification whose id is the notification_update layout id;
		// its removal marks the end of the download.
		assertNotNull(shadowOf(nm).getNotification(R.layout.notification_update));

		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(R.layout.notification_update) == null;
			}
		});
		// The apk was requested, yet without matching signature info no version.apk remains in the
		// cache and no install activity starts.
		assertTrue(server.requests.contains("GET /shop-wap/download/hbgk.apk"));
		assertFalse(new File(main.getCacheDir(), "version.apk").exists());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Issue 18 find 1: a download signed like the app is installed, readable but not writable by other apps. */
	@Test
	public void aSignedDownloadIsInstalledAndNotWritableByOthers() throws Exception {
		Signature[] signed = {new Signature("0a0b0c")};
		// Gives the installed package and the downloaded archive's info the same signature bytes,
		// so the two match.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = signed;
		File apk = new File(app().getCacheDir(), "version.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = signed;
		// Robolectric returns this archive info only for the exact path the download is written
		// to.
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		final MainActivity main = start(MainActivity.class);
		approveUpdate();
		// Waits until an activity start is queued, then takes it and checks that it points at the
		// cached apk file.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(apk), shadowOf(main).getNextStartedActivity().getData());
		// Both the apk and its cache directory must grant read to others and withhold write from
		// others.
		for (File f : new File[] {apk, apk.getParentFile()}) {
			assertTrue(Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OTHERS_READ));
			assertFalse(Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		}
	}

	/** Issue 18 find 3: another app's "notification_update" broadcast does not reach the screen (none is running). */
	@Test
	public void anotherAppsUpdateBroadcastIsNotReceived() throws Exception {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		// Registers a second package so that a context for it can be created and used as the
		// sender.
		shadowOf(app().getPackageManager()).installPackage(other);
		MainActivity main = start(MainActivity.class);
		app().createPackageContext(other.packageName, 0).sendBroadcast(new Intent("notification_update"));
		shadowOf(Looper.getMainLooper()).idle();
		// A screen still running after the broadcast has been delivered shows that the broadcast
		// was not acted on.
		assertFalse(main.isFinishing());
	}

	/** Waits for the update popup and taps its 确定. */
	private static PopupWindow approveUpdate() throws Exception {
		// Polls until the latest PopupWindow is showing; the update answer arrives asynchronously.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow w = shadowOf(app()).getLatestPopupWindow();
				return w != null && w.isShowing();
			}
		});
		PopupWindow update = shadowOf(app()).getLatestPopupWindow();
		update.getContentView().findViewById(R.id.updata_ok).performClick();
		return update;
	}

	/** Taps the bottom icon tab i; the pages then scroll over as frames are drawn (Robolectric draws none). */
	private static void select(MainActivity main, int i) {
		tab(main, i).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		// Forty 16 ms steps, about 640 ms, each followed by computeScroll so the pager's scroller
		// advances the page as a drawn frame would.
		for (int f = 0; f < 40; f++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	private static TextView tab(MainActivity main, int i) {
		// Child i of the first IconTabPageIndicator found under the decor view.
		return (TextView) views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(i);
	}
}
