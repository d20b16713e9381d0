/*
 * Adds no behaviour; its only constructor is the two-argument one used when inflating from layout
 * XML.
 */
package com.aldavex.hbgk.module.video.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.aldavex.hbgk.common.ui.listview.XListView;

/**
 * 视频频道列表：与XListView相同的下拉刷新、加载更多
 */
public class VideoXListView extends XListView {

	public VideoXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
