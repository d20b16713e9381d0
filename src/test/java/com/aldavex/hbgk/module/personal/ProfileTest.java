/*
 * Checks the profile screen of a logged-in user: its fields load from the member-info request,
 * each field opens WriteActivity to edit one value, and the head picture is chosen from the album
 * and uploaded. The upload helper plays the album picker itself by writing a small PNG and
 * returning its file URI as the picker's result. It then waits until the server records an upload
 * path and checks that the locally kept user carries the same path. The shows helper waits until a
 * text appears anywhere in a screen's window.
 */
package com.aldavex.hbgk.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.aldavex.hbgk.AppTest;
import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.viewpagerindicator.IconTabPageIndicator;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.MainActivity;
import com.aldavex.hbgk.module.personal.activity.DataActivity;
import com.aldavex.hbgk.module.personal.activity.WriteActivity;
import com.sun.net.httpserver.HttpContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.aldavex.hbgk.module.personal.LoginTest.toast;
import static com.aldavex.hbgk.module.personal.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (job 28): member info, a new picture from the album, and WriteActivity's changes (issue 10 item 4). */
public class ProfileTest extends AppTest {

	@Test
	public void profileShowsInfoAndChangesTheJobTitleOnly() throws Exception {
		login();
		MainActivity main = start(MainActivity.class);
		// Child 3 of the tab indicator is the Me tab.
		views(main.getWindow().getDecorView(), IconTabPageIndicator.class).get(0).getChildAt(3).performClick();
		tap(main.findViewById(R.id.person_data));
		final DataActivity data = next(main, DataActivity.class);
		// The info loads asynchronously, so the test waits for the name before reading the other
		// fields.
		shows(data, "张明");
		assertTrue(texts(data.findViewById(R.id.data_root)).containsAll(java.util.Arrays.asList("男", "市日报社", "记者", "0311-86688866")));

		tap(data.findViewById(R.id.data_position));
		WriteActivity write = next(data, WriteActivity.class);
		type(write, R.id.info_input, "主任");
		tap(write.findViewById(R.id.titlebar_frame_menu));
		toast("修改成功");
		// Only the position changes on the server; the employer keeps its value.
		assertEquals("主任", server.users.get(0).getString("position"));
		assertEquals("市日报社", server.users.get(0).getString("business"));
		// Handing WriteActivity's result back to the profile is what makes it show the new title.
		shadowOf(data).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		shows(data, "主任");
	}

	@Test
	public void albumPictureIsUploaded() throws Exception {
		login();
		DataActivity data = start(DataActivity.class);
		shows(data, "张明");
		upload(data);
	}

	@Test
	public void pictureUploadedWhenTheInfoFailedIsKept() throws Exception {
		login();
		// With the member-info route refused, the profile loads no info, yet the picture must
		// still be uploaded and kept locally.
		HttpContext info = refuse("/news-app/member/memberInfo");
		try {
			upload(start(DataActivity.class));
		} finally {
			http().removeContext(info);
		}
	}

	private static void upload(DataActivity data) throws Exception {
		tap(data.findViewById(R.id.data_head));
		// The head tap opens a popup, and its album button starts a content picker for a result.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_album).performClick();
		Intent pick = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		File file = new File(app().getFilesDir(), "head.png");
		// An 8 by 8 solid blue PNG gives a small but real image file to hand back from the picker.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Returning the file URI with RESULT_OK stands for the album's answer.
		shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The upload is done once the server's image path holds "/upload/".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.users.get(0).getString("imgPath").contains("/upload/");
			}
		});
		// settle lets the screen finish handling the upload answer before the kept user is read.
		settle();
		assertEquals(server.users.get(0).getString("imgPath"), UserKeeper.readUser(app()).imgPath);
	}

	@Test
	public void writeSetsSexByTouchAndRefusesEmptyText() throws Exception {
		login();
		DataActivity data = start(DataActivity.class);
		shows(data, "张明");
		tap(data.findViewById(R.id.data_name));
		WriteActivity name = next(data, WriteActivity.class);
		// Saving an empty name is refused with a toast and the editor stays open.
		tap(name.findViewById(R.id.titlebar_frame_menu));
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertTrue(!name.isFinishing());
		tap(data.findViewById(R.id.data_sex));
		WriteActivity sex = next(data, WriteActivity.class);
		// For sex the text input is hidden, and tapping the female choice saves at once with no
		// menu tap, stored as "girl".
		assertEquals(View.GONE, sex.findViewById(R.id.info_data).getVisibility());
		tap(sex.findViewById(R.id.info_woman));
		toast("修改成功");
		assertEquals("girl", server.users.get(0).getString("sex"));
	}

	private static void shows(final Activity a, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Searches the texts of the whole window, so a value counts wherever it sits on
				// the screen.
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}
}
