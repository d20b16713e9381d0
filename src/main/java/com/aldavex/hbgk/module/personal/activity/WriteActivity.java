/*
 * Lets the user edit one profile field, chosen by the "title" extra. For the sex title it shows
 * two choice rows. For any other title it shows a text box with a length limit and the current
 * value as hint. initData loads the stored user (for its sid), the passed UserInfo and the title,
 * and initWidget lays out the screen from the title. Saving starts from the menu button for text
 * fields or from a touch-up on a sex row. Both paths refill the shared mParam map and call
 * changeUserInfoRequest, which returns RESULT_OK and finishes when the reply code is "0".
 */
package com.aldavex.hbgk.module.personal.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.aldavex.hbgk.common.util.UserKeeper;
import com.aldavex.hbgk.common.widget.ColorTouch;
import com.aldavex.hbgk.module.personal.entry.Result;
import com.aldavex.hbgk.module.personal.entry.User;
import com.aldavex.hbgk.module.personal.entry.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WriteActivity extends BaseActivity {

	@BindView(id = R.id.info_input)
	private EditText edit_data;
	@BindView(id = R.id.info_clear, touch = true)
	private ImageView iv_clear;

	@BindView(id = R.id.info_sex)
	private LinearLayout lyt_sex;

	@BindView(id = R.id.info_man)
	private LinearLayout lyt_man;

	@BindView(id = R.id.info_woman)
	private LinearLayout lyt_women;

	@BindView(id = R.id.info_data)
	private LinearLayout lyt_data;

	/**
	 * Built once in initWidget and set non-cancelable, so the back key cannot dismiss it while a
	 * save is pending.
	 */
	private ProgressDialog proDialog;
	/**
	 * Shown as the title bar text and also compared against literal strings to pick the layout,
	 * the length limit and the request key.
	 */
	private String title;
	private User user;
	private UserInfo userInfo;

	private String tempValue = null;
	private AsyncHttp asynchttp = AsyncHttp.getInstance();
	/**
	 * Shared by both save paths and cleared before each fill, so it holds only sid plus the one
	 * field being saved.
	 */
	private Map<String, String> mParam;
	/**
	 * The launching intent, handed back unchanged as the result data on a successful save.
	 */
	private Intent intent;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_write);
	}

	@Override
	public void initData() {
		super.initData();
		user = UserKeeper.readUser(this);
		// userInfo may be null, and every later use checks for that before setting a hint.
		userInfo = (UserInfo) getIntent().getExtras().get("userinfo");
		title = getIntent().getStringExtra("title");
		intent = getIntent();
		mParam = new HashMap<String, String>();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		if (title != null) {
			setTitlebarText(title);
			// An exact match on the sex title shows the choice rows and adds no save menu, because
			// tapping a row saves at once.
			if (title.equals("性别")) {
				lyt_sex.setVisibility(View.VISIBLE);
				lyt_data.setVisibility(View.GONE);
			} else {
				lyt_sex.setVisibility(View.GONE);
				lyt_data.setVisibility(View.VISIBLE);
				showMenu(0, "保存", R.color.white);
			}

			// The enclosing null check keeps this String switch from throwing. An unmatched title
			// gets no length filter and no hint.
			switch (title) {
			case "姓名":
				// LengthFilter(8) drops any typed or pasted characters beyond the eighth.
				edit_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
				if (userInfo != null) {
					edit_data.setHint(userInfo.name);
				}

				break;
			case "职务":
				edit_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				if (userInfo != null) {
					edit_data.setHint(userInfo.position);
				}
				break;
			case "单位":
				edit_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
				if (userInfo != null) {
					edit_data.setHint(userInfo.business);
				}
				break;
			case "单位电话":
				edit_data.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
				if (userInfo != null) {
					edit_data.setHint(userInfo.businessPhone);
				}
				break;
			}
			// The listeners are attached for every non-null title, but the rows are visible only
			// for the sex title.
			lyt_man.setOnTouchListener(colorTouch);
			lyt_women.setOnTouchListener(colorTouch);
		}

		edit_data.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon shows only while the box has text; INVISIBLE rather than GONE
				// keeps its layout space.
				if (edit_data.getText().toString() != null && !edit_data.getText().toString().equals("")) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		proDialog = new ProgressDialog(this);
		proDialog.setMessage("保存中...");
		proDialog.setCancelable(false);

	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.info_clear:
			// Setting empty text fires the watcher above, which hides the clear icon again.
			edit_data.setText("");
			break;
		}
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		finish();
	}

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		tempValue = edit_data.getText().toString();
		// When StringUtils.isEmpty reports the text empty, a prompt naming the field is shown and
		// no request is sent.
		if (StringUtils.isEmpty(tempValue)) {
			toastShow(this, "请输入" + title, Toast.LENGTH_SHORT);
		} else {
			mParam.clear();
			// Every save request carries the stored user's sid.
			mParam.put("sid", user.sid);
			switch (title) {
			case "姓名":
				try {
					// Name, business and position are URL-encoded as UTF-8 before going into the
					// map, so a space becomes "+".
					mParam.put("name", URLEncoder.encode(tempValue, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every JVM must support. If this ever ran, the field key
					// would be absent and only sid would be sent.
					e.printStackTrace();
				}
				break;
			case "单位":
				try {
					mParam.put("business", URLEncoder.encode(tempValue, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case "职务":
				try {
					mParam.put("position", URLEncoder.encode(tempValue, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			case "单位电话":
				// The business phone is the one text field put in the map without URL-encoding.
				mParam.put("businessPhone", tempValue);
				break;
			}
			changeUserInfoRequest();
		}
	}

	/**
	 * On touch-up, puts "boy" for the man row or "girl" for the woman row next to sid, then saves
	 * immediately.
	 */
	private ColorTouch colorTouch = new ColorTouch() {
		@Override
		public void onTouchUp(View v) {
			mParam.clear();
			mParam.put("sid", user.sid);
			switch (v.getId()) {
			case R.id.info_man:
				mParam.put("sex", "boy");
				break;
			case R.id.info_woman:
				mParam.put("sex", "girl");
				break;
			}
			changeUserInfoRequest();
		}
	};

	
	/**
	 * Callers must fill mParam before calling; this method only shows the dialog and posts the map
	 * to the change-info link.
	 */
	private void changeUserInfoRequest() {
		proDialog.show();
		String url = Link.UserChangeInfoLink;
		asynchttp.addRequest(new KJStringRequest(url, mParam, null, new Listener<String>() {
			@Override
			public void onSuccess(String response) {
				// The dialog is cancelled first in both callbacks, so it never stays up after a
				// reply or an error.
				proDialog.cancel();
				Result result = Parser.getResult(response);
				// Any code other than "0" shows the server's msg and keeps the screen open so the
				// user can retry.
				if (result.responseCode.equals("0")) {
					toastShow(WriteActivity.this, "修改成功", Toast.LENGTH_SHORT);
					// setResult must come before finish so the caller receives RESULT_OK with the
					// intent.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					toastShow(WriteActivity.this, result.msg, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(VolleyError error) {
				proDialog.cancel();
				toastShow(WriteActivity.this, "保存失败，请检查网络后重试", Toast.LENGTH_SHORT);
			}
		}));

	}

}
