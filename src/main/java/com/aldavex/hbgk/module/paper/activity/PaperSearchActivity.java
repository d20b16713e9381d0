/*
 * Collects a keyword and replaces the content area with a PaperSearchListFragment for it on each
 * search. While typing, the confirm button shows when the field has text and the cancel button
 * shows when it is empty. The keyboard's search action and the confirm button both go through
 * onSearchClick, which starts the search, clears the field and hides the keyboard.
 */
package com.aldavex.hbgk.module.paper.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldavex.ui.BindView;
import cn.aldavex.utils.StringUtils;

import com.aldavex.hbgk.R;
import com.aldavex.hbgk.base.BaseActivity;
import com.aldavex.hbgk.module.paper.fragment.PaperSearchListFragment;

/**
 * 报纸搜索
 * 
 */
public class PaperSearchActivity extends BaseActivity {

	@BindView(id = R.id.search_edit_data)
	private EditText edit_data;
	@BindView(id = R.id.search_clear, touch = true)
	private RelativeLayout ryt_clear;
	@BindView(id = R.id.search_txt_ok, touch = true)
	private TextView tv_ok;
	@BindView(id = R.id.search_txt_cancel, touch = true)
	private TextView tv_no;

	// 软键盘管理类
	private InputMethodManager inputManager;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_papersearch);
	}

	@Override
	public void initData() {
		super.initData();
		// 初始化对象
		inputManager = (InputMethodManager) edit_data.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Puts a search key on the keyboard, which onEditorAction turns into a search.
		edit_data.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		showBack();
		setTitlebarText("搜索");
        edit_data.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself rather than s to choose between the confirm and cancel
				// buttons.
				if (StringUtils.isEmpty(edit_data.getText().toString())) {
					tv_ok.setVisibility(View.GONE);
					tv_no.setVisibility(View.VISIBLE);
				} else {
					tv_ok.setVisibility(View.VISIBLE);
					tv_no.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        edit_data.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                	onSearchClick();
                }
                // Returning false leaves the default editor action handling in place.
                return false;
            }
        });
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.search_clear:
			// Clearing the text also fires onTextChanged, so the two visibility lines below repeat
			// its result.
			edit_data.getText().clear();
			tv_ok.setVisibility(View.GONE);
			tv_no.setVisibility(View.VISIBLE);
			break;
		case R.id.search_txt_ok:
			onSearchClick();
			break;
		case R.id.search_txt_cancel:
			onSearchCancel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onBackClick() {
		finish();
	}

	private void onSearchCancel() {
		finish();
	}

	private void onSearchClick() {
		// Empty input shows a toast instead of searching; text made only of spaces is not treated
		// as empty.
		if (edit_data.getText().toString() != null
				&& !edit_data.getText().toString().equals("")) {
			// Each search swaps in a new fragment that replaces the previous results.
			changeFragment(R.id.papersearch_content, PaperSearchListFragment.newInstance(edit_data
					.getText().toString()));
			// Clearing after the search brings the cancel button back for the next keyword.
			edit_data.setText("");
			tv_ok.setVisibility(View.GONE);
			tv_no.setVisibility(View.VISIBLE);
			inputManager.hideSoftInputFromWindow(edit_data.getWindowToken(), 0);
		} else {
			toastShow(this, "请输入要搜索的关键字", Toast.LENGTH_SHORT);
		}

	}
}
