/*
 * Touch listener that shrinks a view to 90% on press, restores it on release and calls onTouchUp
 * only when the finger lifts inside the view. isPress tracks one gesture: moving outside or a
 * cancel ends it early, and a later UP then does nothing.
 */
package com.aldavex.hbgk.common.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/***
 * 通用Button，ImageView，ImageButton按下缩小、松开恢复的监听器
 * 
 * 使用方法： view.setOnTouchListener(new ZoomTouch() {
 * public void onTouchUp(View v) { //用户释放后的操作
 * } });
 * 
 */
public abstract class ZoomTouch implements View.OnTouchListener {
	private boolean isPress = false;// 该次Touch动作事件是否已经响应事件
	private Rect mZoneRect = null;// 按钮边界矩形

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second DOWN while a press is active is not consumed.
			if (isPress)
				return false;
			// fillAfter holds the view at 90% until the restore animation runs.
			zoom(v, 1f, 0.9f, 75, true);
			isPress = true;
			break;
		case MotionEvent.ACTION_UP:
			if (isPress) {
				zoom(v, 0.9f, 1f, 30, false);
				// 在按钮内抬起才触发
				if (isInZone(v, (int) event.getRawX(), (int) event.getRawY())) {
					onTouchUp(v);
				}
				isPress = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isPress) {
				zoom(v, 0.9f, 1f, 30, false);
				isPress = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 移出按钮即取消本次按下
			if (isPress && !isInZone(v, (int) event.getRawX(), (int) event.getRawY())) {
				zoom(v, 0.9f, 1f, 30, false);
				isPress = false;
			}
			break;
		default:
			break;
		}
		// Consuming the events keeps the view's own click handling from running; onTouchUp takes
		// its place.
		return true;
	}

	public abstract void onTouchUp(View view);

	private void zoom(View v, float from, float to, long duration, boolean fillAfter) {
		ScaleAnimation anim = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		anim.setFillAfter(fillAfter);
		v.startAnimation(anim);
	}

	/***
	 * 判断手指抬起时是否在按钮内（屏幕坐标）
	 */
	private boolean isInZone(View view, int x, int y) {
		if (mZoneRect == null) {
			mZoneRect = new Rect();
		}
		view.getDrawingRect(mZoneRect);
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// The drawing rect is in view coordinates; offsetting it by the on-screen location makes
		// it comparable with raw screen coordinates.
		mZoneRect.offset(loc[0], loc[1]);
		return mZoneRect.contains(x, y);
	}
}
