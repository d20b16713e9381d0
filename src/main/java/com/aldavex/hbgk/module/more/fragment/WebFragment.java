/*
 * Fragment that shows one web page. newInstance stores the address in the arguments bundle under
 * "url" and initData reads it back into the field. initWidget enables JavaScript on the bound
 * UIWebView and loads that address.
 */
package com.aldavex.hbgk.module.more.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import cn.aldavex.ui.BindView;
import cn.aldavex.ui.KJFragment;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.common.ui.webview.UIWebView;

/**
 * 网页
 */
public class WebFragment extends KJFragment {
	@BindView(id = R.id.webview)
	private UIWebView webView;

	private String url;

	public static WebFragment newInstance(String url) {
		WebFragment w = new WebFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		w.setArguments(b);
		return w;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Inflated with a null root, so any layout_ attributes on the layout's root element are
		// dropped.
		return LayoutInflater.from(getActivity()).inflate(R.layout.view_paperdate, null);
	}

	@Override
	protected void initData() {
		super.initData();
		url = getArguments().getString("url");
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient set, links load inside this view instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
