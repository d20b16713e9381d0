/*
 * White placeholder with a spinner and a message that starts in the loading state; setErrorType
 * switches between loading and failed.
 */
package com.aldavex.hbgk.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表数据加载前的占位布局：2 加载中，3 加载失败（点击重试，由调用方设置点击监听）
 */
public class EmptyLayout extends LinearLayout {

	private ProgressBar mLoading;
	private TextView mText;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.WHITE);
		// Being clickable makes the layout consume taps so they don't reach views beneath it, and
		// lets the caller's click listener act as retry.
		setClickable(true);
		mLoading = new ProgressBar(context);
		mText = new TextView(context);
		mText.setTextColor(Color.GRAY);
		mText.setGravity(Gravity.CENTER);
		addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setErrorType(2);
	}

	public void setErrorType(int type) {
		// Every call shows the layout again; any type other than 3 gives the loading state.
		setVisibility(View.VISIBLE);
		if (type == 3) {// 加载失败
			mLoading.setVisibility(View.GONE);
			mText.setText("加载失败，点击重试");
		} else {// 2 加载中
			mLoading.setVisibility(View.VISIBLE);
			mText.setText("加载中...");
		}
	}
}
