/*
 * Keeps the welcome-screen images and a share text up to date on the device. A lazily created
 * single instance holds the AsyncHttp client and the application context. reloadBack and
 * reloadAdvert download an image into files/downloads with the version in its name. Only after a
 * successful download do they record the URL and version in the "welcome" preferences and delete
 * the previous version's file. reloadText fetches text into the "SAVE" preferences.
 */
package com.aldavex.hbgk.common.util;

import android.content.Context;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.http.volley.toolbox.FileDownloader;

import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;

import java.io.File;

public class Reload {

	private static Reload instance;
	private AsyncHttp asyncHttp;
	private Context context;
	private FileDownloader mDownloader;

	private Reload() {
		asyncHttp = AsyncHttp.getInstance();
		context = BaseApplication.getInstance();
	}

	/**
	 * Creates the instance on the first call and returns the same one on every later call.
	 */
	public static Reload getInstance() {
		if (null == instance) {
			instance = new Reload();
		}

		return instance;
	}

	/**
	 * Example: version 3 downloads to downloads/welcomeback3.jpg and on success deletes
	 * welcomeback2.jpg; only the version just below is removed.
	 */
	public void reloadBack(final String url, final int version) {
		mDownloader = asyncHttp.getDownloader();
		final File dir = new File(context.getFilesDir().getAbsolutePath() + "/downloads");
		// The directory must exist before the downloader writes the file into it.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		final String localPath = context.getFilesDir().getAbsolutePath() + "/downloads/welcomeback";
		mDownloader.add(localPath + version + ".jpg", url, new Listener<Void>() {
			@Override
			public void onSuccess(Void response) {
				// Stores the remote url, not the local file path, under backpath; nothing is
				// written unless the download succeeds.
				context.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putString("backpath", url).commit();
				context.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putInt("backversion", version).commit();
				// the previous version's image is no longer needed
				File file = new File(localPath + (version - 1) + ".jpg");
				if (file.exists()) {
					file.delete();
				}
			}
		});
	}

	/**
	 * Same flow as reloadBack, with the welcomeadvert file prefix and the advertPath and
	 * advertversion keys.
	 */
	public void reloadAdvert(final String url, final int version) {
		mDownloader = asyncHttp.getDownloader();
		final File dir = new File(context.getFilesDir().getAbsolutePath() + "/downloads");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		final String localPath = context.getFilesDir().getAbsolutePath() + "/downloads/welcomeadvert";
		mDownloader.add(localPath + version + ".jpg", url, new Listener<Void>() {
			@Override
			public void onSuccess(Void response) {
				context.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putString("advertPath", url).commit();
				context.getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putInt("advertversion", version).commit();
				// the previous version's image is no longer needed
				File file = new File(localPath + (version - 1) + ".jpg");
				if (file.exists()) {
					file.delete();
				}
			}
		});
	}

	public void reloadText() {
		asyncHttp.addRequest(this, new KJStringRequest(Link.ResgistLink,
						new Listener<String>() {
							@Override
							public void onSuccess(String t) {
								// Skips a null body or one that is only an empty JSON string
								// literal, so a blank reply never overwrites the saved share text.
								if (t == null || t.equals("\"\"")) {
									return;
								}
								context.getSharedPreferences("SAVE", Context.MODE_PRIVATE).edit().putString("sharetext", t).commit();
							}

							@Override
							public void onError(VolleyError error) {
								super.onError(error);
							}
						}));
	}
}
