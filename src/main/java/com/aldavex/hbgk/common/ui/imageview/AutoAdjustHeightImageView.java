/*
 * ImageView whose measured height follows the drawable's aspect ratio at the width the parent
 * allows.
 */
package com.aldavex.hbgk.common.ui.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度占满，高度按图片宽高比自动调整的ImageView
 */
public class AutoAdjustHeightImageView extends ImageView {

	public AutoAdjustHeightImageView(Context context) {
		super(context);
	}

	public AutoAdjustHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Falls back to normal measuring when there is no drawable, its intrinsic size is not
		// positive (a color drawable reports -1), or the parent sets no width limit.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
				&& MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// Integer math, e.g. width 1080 with a 400×300 image gives 1080*300/400 = 810.
			setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
