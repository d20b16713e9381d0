/*
 * Posts a text reply to the topic passed in the "topic" extra. request sends the user to login
 * when there is no session id, rejects empty text, and otherwise posts sid, body, topicId and
 * source through AsyncHttp while a progress dialog shows. Success shows a toast, sets RESULT_OK
 * and finishes; a server error shows its message and a network error shows a fixed toast.
 * Returning from login reloads the user so the next tap uses the new session.
 */
package com.aldavex.hbgk.module.more.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.AsyncHttp;
import cn.aldavex.http.volley.Listener;
import cn.aldavex.http.volley.VolleyError;
import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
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
 * 回复
 *
 */
public class ReplyActivity extends BaseActivity {

	@BindView(id = R.id.reply_content)
	private EditText edit_content;
	@BindView(id = R.id.reply, touch = true)
	private Button btn_reply;

	private InteractTopic topic;
	private ProgressDialog proDialog;

	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	private Map<String, String> requestArg;
	private User user;

	private PopupWindow mImageMenuWnd = null;
	private View imageMenu = null;
	// 弹出窗的视图
	private TextView tv_album, tv_cancel;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_reply);
	}

	@Override
	public void initData() {
		super.initData();
		// The extras must contain the topic; its topicId is sent with every reply.
		topic = (InteractTopic) getIntent().getExtras().getSerializable("topic");
		user = UserKeeper.readUser(this);
		requestArg = new HashMap<String, String>();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("评论");

		proDialog = new ProgressDialog(this);
		proDialog.setMessage("发送中......");
	}

	@Override
	protected void onBackClick() {
		// Runs the base back handling before closing this screen.
		super.onBackClick();
		finish();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.reply:
			request();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful login replaces the user so that request finds a sid on the next tap.
		if (requestCode == StaticNumber.LOGINREQUEST && resultCode == RESULT_OK) {
			user = UserKeeper.readUser(this);
		}
	}

	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Nothing is sent without both a session id and non-empty reply text.
	 */
	private void request() {
		if (StringUtils.isEmpty(user.sid)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, StaticNumber.LOGINREQUEST);
		} else if (StringUtils.isEmpty(edit_content.getText().toString())) {
			toastShow(this, "请输入内容", Toast.LENGTH_SHORT);
		} else {
			// The shared argument map is cleared so that every send carries only this reply's four
			// values.
			requestArg.clear();
			proDialog.show();
			String url = Link.ReplyInteractLink;
			requestArg.put("sid", user.sid);
			requestArg.put("body", edit_content.getText().toString());
			requestArg.put("topicId", topic.topicId + "");
			requestArg.put("source", "1");
			asynchttp.addRequest(new KJStringRequest(url, requestArg, null, new Listener<String>() {
				@Override
				public void onSuccess(String response) {
					proDialog.cancel();
					InteractResult result = Parser.getInteractResult(response);
					// A responseCode of "0" means accepted; any other code shows the server's msg
					// and keeps the text for another attempt.
					if (result.responseCode.equals("0")) {
						toastShow(ReplyActivity.this, "回复成功", Toast.LENGTH_SHORT);
						if (result.data != null) {
							if (result.data.result == 1) {
							} else {
							}
						}
						setResult(RESULT_OK);
						finish();
					} else {
						toastShow(ReplyActivity.this, result.msg, Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onError(VolleyError error) {
					proDialog.cancel();
					toastShow(ReplyActivity.this, "回复失败", Toast.LENGTH_SHORT);
				}
			}));
		}
	}
}
