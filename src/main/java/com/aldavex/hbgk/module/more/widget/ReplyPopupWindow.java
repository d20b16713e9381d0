/*
 * Shows a popup anchored to the bottom of the screen where the user writes a reply to an interact
 * topic and sends it to the server. The constructor wires cancel, send and a text watcher that
 * keeps send enabled only while the field has text. request() reads the stored user; with no
 * session id it opens the login screen, otherwise it queues a POST with a progress dialog and
 * handles the parsed result. show() reloads the user, opens the popup and dims the host activity's
 * window through backgroundAlpha.
 */
package com.aldavex.hbgk.module.more.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseApplication;
import com.aldavex.hbgk.common.http.KJStringRequest;
import com.aldavex.hbgk.common.http.Link;
import com.aldavex.hbgk.common.util.Parser;
import com.aldavex.hbgk.common.util.StaticNumber;
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.module.more.entity.InteractResult;
import com.aldavex.hbgk.module.more.entity.InteractTopic;
import com.aldavex.hbgk.module.personal.activity.LoginActivity;
import com.aldavex.hbgk.module.personal.entry.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 去动态评论
 *
 */
public class ReplyPopupWindow extends PopupWindow {

	/**
	 * Shared HTTP queue from the singleton; every send is added to it and answered through the
	 * listener callbacks.
	 */
	private AsyncHttp asynchttp = AsyncHttp.getInstance();

	/**
	 * Reused for every send and cleared at the start of each request before the four parameters
	 * are put again.
	 */
	private Map<String, String> mParam = new HashMap<String, String>();
	private Activity activity;
	private InteractTopic topic;
	private User user;
	private TextView tv_cancel;
	private TextView tv_send;
	private EditText edit_message;
	private ProgressDialog proDialog;

	public ReplyPopupWindow(final Activity activity, InteractTopic topic) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.popwin_reply, null);
		setContentView(view);
		this.activity = activity;
		this.topic = topic;
		tv_cancel = (TextView) view.findViewById(R.id.reply_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_send = (TextView) view.findViewById(R.id.reply_send);
		tv_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request();
			}
		});
		// Send starts disabled because the field starts empty; only the text watcher below turns
		// it on.
		tv_send.setEnabled(false);
		edit_message = (EditText) view.findViewById(R.id.reply_message);
		edit_message.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field's whole text, not just the change. For example, typing "a" makes
				// send black and enabled, and deleting back to "" makes it grey and disabled
				// again.
				if (StringUtils.isEmpty(edit_message.getText().toString())) {
					tv_send.setTextColor(activity.getResources().getColor(R.color.timecolor));
					tv_send.setEnabled(false);
				} else {
					tv_send.setTextColor(activity.getResources().getColor(R.color.black));
					tv_send.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets outside touches dismiss the popup; colour 0 keeps it fully
		// transparent.
		this.setBackgroundDrawable(new ColorDrawable(0));
		// Focus is needed so the EditText can take keyboard input, and ADJUST_RESIZE resizes the
		// window so the popup stays above the soft keyboard.
		this.setFocusable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.anim_menu_bottombar);

		// One dialog per popup, shown while a send is in flight and cancelled in both callbacks.
		proDialog = new ProgressDialog(activity);
		proDialog.setMessage("发送中......");
	}

	private void request() {
		user = UserKeeper.readUser(activity);
		// An empty session id means no login: the login screen opens for result with LOGINREQUEST,
		// nothing is sent and the typed text stays.
		if (StringUtils.isEmpty(user.sid)) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(intent, StaticNumber.LOGINREQUEST);
		} else {
			mParam.clear();
			proDialog.show();

			String url = Link.ReplyInteractLink;
			mParam.put("sid", user.sid);
			mParam.put("body", edit_message.getText().toString());
			// Appending "" turns the numeric topic id into the string value the map needs.
			mParam.put("topicId", topic.topicId + "");
			mParam.put("source", "1");
			proDialog.show();
			asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
				@Override
				public void onSuccess(String response) {
					proDialog.cancel();
					InteractResult result = Parser.getInteractResult(response);
					// Response code "0" means success. Only this branch clears the text and
					// dismisses, so after a failure the text stays for a retry.
					if (result.responseCode.equals("0")) {
						edit_message.setText("");
						BaseApplication.getInstance().showToast(activity, "评论成功,等待审核", Toast.LENGTH_SHORT);
						if (result.data != null) {
							if (result.data.result == 1) {

							}
						}
						dismiss();
					} else {
						// Any other code shows the server's own message and leaves the popup open.
						BaseApplication.getInstance().showToast(activity, result.msg, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onError(VolleyError error) {
					// On a network error the dialog is cancelled and a generic toast is shown. The
					// popup and its text stay.
					proDialog.cancel();
					BaseApplication.getInstance().showToast(activity, "回复失败", Toast.LENGTH_SHORT);
				}
			}));
		}
	}

	/**
	 * 获取edittext
	 * 
	 * @return
	 */
	public EditText getMessage() {
		// Gives callers the input field, for example to fill it in or to read it.
		return edit_message;
	}

	public void show(View view) {
		// Rereads the user so a login done since construction is seen.
		user = UserKeeper.readUser(activity);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
		edit_message.requestFocus();
		// Dims the host window to 70% while the popup is shown.
		backgroundAlpha(0.7f);
	}

	/**
	 * 设置窗口背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the whole activity window's alpha. 1.0 is opaque, and show() passes 0.7.
		LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}
}
