/*
 * Shows an event's detail page in a web view and drives a sign-up button from the server's sign-up
 * status for the current user. initData reads the stored user and the event id from the launching
 * intent, and initWidget uses both to load the page and query the status; with an id of 0 neither
 * happens. Both requests reuse one parameter map, clearing it first, and their callbacks update
 * the same button: a status check can enable it, and a successful sign-up disables it.
 */
package com.aldavex.hbgk.module.more.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.ui.webview.UIWebView;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.more.entity.SportSignResponse;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动报名
 * 
 */
public class SportActivity extends BaseActivity {
	/**
	 * Event id from the "id" intent extra; 0 when the extra is absent, which leaves the page
	 * unloaded and the button untouched.
	 */
	private long id;
	/**
	 * Detail page address, set only when id is non-zero; onResume reloads it whenever it is
	 * non-empty.
	 */
	private String url;
	private User user;
	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	/**
	 * Shared by the status check and the sign-up request, so each clears it before putting sid and
	 * eventId.
	 */
	private Map<String, String> mParam;
	
	@BindView(id = R.id.sport_sign)
	private TextView tv_sign;	
	@BindView(id = R.id.webview)
	private UIWebView webView;
	/**
	 * 设置布局
	 */
	public void setRootView() {
		setContentView(R.layout.activity_sport);
	}
	@Override
	public void initData() {
		super.initData();
		user = UserKeeper.readUser(this);
		id = this.getIntent().getLongExtra("id", 0);
		mParam = new HashMap<String, String>();
	}
	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("活动报名");
		if (id != 0) {
			// For id 42 this gives the detail link followed by "?eventId=42".
			url = Link.SportDetailLink + "?eventId="
					+ id;
			setWebView(url);
			checkSignRequest();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.sport_sign:// 报名			
			signRequest();		
			break;
		}
	}

	private void setWebView(String url) {		
		// Caching is turned off, so every load and reload fetches the page from the server.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(false);
		webView.setWebViewClient(new MyWebClient());
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a back key press while the page has history is consumed; otherwise false
				// lets the activity handle back as usual.
				boolean processed = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							processed = true;
						}
						break;
					}
				}
				return processed;
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * 查询报名状态
	 */
	private void checkSignRequest() {
		mParam.clear();
		String url = Link.CheckSignLink;
		mParam.put("sid", user.sid);
		mParam.put("eventId", id + "");

		asynchttp.addRequest(new KJStringRequest(url, mParam, null,
				new Listener<String>() {
					public void onSuccess(String response) {
						SportSignResponse result = Parser
								.getSportSignResponse(response);
						// A responseCode of "0" means the check succeeded, and data.result then
						// picks the button state: "0" not signed up (red, clickable), "1" already
						// signed up (red, disabled), "2" ended (gray, disabled). Any other value
						// leaves the button as the layout set it.
						if (result.responseCode.equals("0")) {
							if (result.data.result.equals("0")) {
								//未报名
								tv_sign.setText("我要报名");
								tv_sign.setBackgroundColor(getResources()
										.getColor(R.color.red));
								tv_sign.setEnabled(true);
								// Routes touches on the button to the activity, whose widgetClick
								// sends the sign-up request.
								tv_sign.setOnTouchListener(SportActivity.this);
								
							} else if (result.data.result.equals("1")) {
								//已报名
								tv_sign.setText("已报名");
								tv_sign.setBackgroundColor(getResources()
										.getColor(R.color.red));
								tv_sign.setEnabled(false);
							} else if (result.data.result.equals("2")) {
								//报名过期
								tv_sign.setText("活动结束");
								tv_sign.setBackgroundColor(getResources()
										.getColor(R.color.gray));
								tv_sign.setEnabled(false);
							}
						}
						else
							toastShow(SportActivity.this, result.msg, Toast.LENGTH_SHORT);
					}
				}));

	}
	
	/**
	 * 报名
	 */
	private void signRequest() {
		mParam.clear();
		String url = Link.SportSignLink;
		mParam.put("sid", user.sid);
		mParam.put("eventId", id + "");

		asynchttp.addRequest(new KJStringRequest(url, mParam, null,
				new Listener<String>() {
					public void onSuccess(String response) {
						Result result = Parser.getResult(response);
						// On success the button text and disabled state match the "1" case of the
						// status check, with its colour left as it was.
						if (result.responseCode.equals("0")) {
							toastShow(SportActivity.this, "报名成功", Toast.LENGTH_SHORT);	
							tv_sign.setText("已报名");
							tv_sign.setEnabled(false);							
						}	
						else
							toastShow(SportActivity.this, result.msg, Toast.LENGTH_SHORT);
					}
				}));

	}
	/**
	 * 左侧按钮
	 */
	protected void onBackClick() {
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		webView.reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!StringUtils.isEmpty(url)) {
			// Reloads the detail page each time the activity resumes.
			webView.loadUrl(url);
		}
	}

	class MyWebClient extends WebViewClient {
		/**
		 * Keeps navigation inside this web view: any URL starting with "http" (https too) is
		 * loaded here, and returning true means every other URL is not opened at all.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http")) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Shows a retry toast on each load error, after the default handling.
			toastShow(SportActivity.this, "同步失败，请稍候再试", Toast.LENGTH_SHORT);
		}
	}
}
