/*
 * Circular progress view: setProgress clamps to 0–100 and setIsStop toggles the paused look, each
 * followed by a redraw; onDraw paints a gray track, a colored arc and centered text.
 */
package com.aldavex.hbgk.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度条：中间显示百分比，暂停时进度环变灰并显示“暂停”
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;// 0-100
	private boolean isStop;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public void setIsStop(boolean isStop) {
		this.isStop = isStop;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the width, at least 2 px, and the radius subtracts it; e.g.
		// 120×120 gives stroke 10 and radius 50.
		float stroke = Math.max(2, getWidth() / 12f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(isStop ? Color.GRAY : Color.RED);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at the top (-90°) and sweeps clockwise; 25% gives 90°.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		// Adding a third of the text size roughly centers the glyphs vertically on cy.
		canvas.drawText(isStop ? "暂停" : progress + "%", cx, cy + paint.getTextSize() / 3, paint);
	}
}
