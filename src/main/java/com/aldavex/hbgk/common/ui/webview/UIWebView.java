/*
 * WebView subclass with no added behavior; its constructors only pass through, so settings come
 * from the code that uses it.
 */
package com.aldavex.hbgk.common.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 项目使用的WebView，设置由各页面自行配置
 */
public class UIWebView extends WebView {

	public UIWebView(Context context) {
		super(context);
	}

	public UIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
