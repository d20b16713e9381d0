// Stand-in for UMeng's share SDK ShareAction (not served): share() hands the title, text and url to Android's
// own share chooser and reports the result to the listeners.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private Activity activity;
	private SHARE_MEDIA platform;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;
	private UMShareListener[] listeners = new UMShareListener[0];

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction setListenerList(UMShareListener... listeners) {
		this.listeners = listeners;
		return this;
	}

	/**
	 * This ignores the platform and the media, and reports onResult as soon as the chooser opens,
	 * whereas UMeng's ShareAction shares to the set platform and reports once that platform
	 * answers.
	 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(targetUrl) ? text : text + "\n" + targetUrl);
		try {
			activity.startActivity(Intent.createChooser(intent, title));
		} catch (ActivityNotFoundException e) {
			for (UMShareListener listener : listeners) {
				listener.onError(platform, e);
			}
			return;
		}
		for (UMShareListener listener : listeners) {
			listener.onResult(platform);
		}
	}
}
