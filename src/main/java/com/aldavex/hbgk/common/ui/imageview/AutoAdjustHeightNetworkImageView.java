/*
 * Adds nothing to AutoAdjustHeightImageView; it is a separate type with the same
 * height-from-aspect-ratio measuring.
 */
package com.aldavex.hbgk.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示网络图片（由Glide加载）的自适应高度ImageView
 */
public class AutoAdjustHeightNetworkImageView extends AutoAdjustHeightImageView {

	public AutoAdjustHeightNetworkImageView(Context context) {
		super(context);
	}

	public AutoAdjustHeightNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
