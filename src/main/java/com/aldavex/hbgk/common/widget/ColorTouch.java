/*
 * Abstract touch listener that gives a view pressed feedback by swapping its background colour,
 * and calls onTouchUp only when the finger lifts inside the view. isPress tracks an active press:
 * ACTION_DOWN sets it, and ACTION_UP, ACTION_CANCEL or moving outside the view clear it. The view
 * with id person_login is set to red in every state. Other views turn silver when pressed and
 * transparent when released. Subclasses supply onTouchUp.
 */
package com.aldavex.hbgk.common.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.aldavex.hbgk.R;

/***
 * 通用Button，ImageView，ImageButton背景色变化监听器
 * 
 * 使用方法： mImageButton.setOnTouchListener(new ColorTouch() {
 * public void onTouchUp(View v) { { //用户释放后的操作
 * 
 * } } });
 * 
 */
public abstract class ColorTouch implements View.OnTouchListener {
	private boolean isPress = false;// 该次Touch动作事件是否已经响应事件
	/**
	 * Created once and reused on every bounds check.
	 */
	private Rect mChangeImageBackgroundRect = null;// 底图边界矩形

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// 按钮按下动画
        ScaleAnimation scaleAnim_1= new ScaleAnimation(1,0.9f,1,0.9f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        ScaleAnimation scaleAnim_2= new ScaleAnimation(0.9f,1f,0.9f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        scaleAnim_1.setDuration(75);
        scaleAnim_1.setFillAfter(true);
        scaleAnim_2.setDuration(30);
        scaleAnim_2.setFillAfter(false);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!isPress) {
				if(v.getId() == R.id.person_login)
                {
                    v.setBackgroundResource(R.color.red);
                }
                else
                {
                    v.setBackgroundResource(R.color.silver);
                }
				isPress = true;
			} else {
				// A DOWN that arrives while a press is still active is not consumed, so Android
				// stops sending the rest of that gesture to this listener.
				return false;//不处理事件拦截子控件的事件
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPress) {
                if(v.getId() == R.id.person_login)
                {
                    v.setBackgroundResource(R.color.red);
                }
                else
                {
                    v.setBackgroundResource(R.color.transparent);
                }

				// ***************判断是否在按钮内抬起，如果不是，不触发该事件
				if (isInChangeImageZone(v, (int) event.getRawX(), (int) event.getRawY())) {
					onTouchUp(v);
				}
				// The press is cleared whether or not onTouchUp ran.
				isPress = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isPress) {
                if(v.getId() == R.id.person_login)
                {
                    v.setBackgroundResource(R.color.red);
                }
                else
                {
                    v.setBackgroundResource(R.color.transparent);
                }
				isPress = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger leaves the view the press is cleared, so a later UP does not fire
			// onTouchUp even if the finger has come back inside.
			if (!isInChangeImageZone(v, (int) event.getRawX(), (int) event.getRawY())) {
                if(v.getId() == R.id.person_login)
                {
                    v.setBackgroundResource(R.color.red);
                }
                else
                {
                    v.setBackgroundResource(R.color.transparent);
                }
				isPress = false;
			}
			break;
		default:
			;
		}
		// Every event other than a repeated DOWN is consumed.
		return true;
	}

	public abstract void onTouchUp(View view);

	/***
	 * 判断手指抬起时是否在Button、ImageView本身按钮内
	 * 
	 * @return true 在改变背景图范围内
	 */
	private boolean isInChangeImageZone(View view, int x, int y) {
		if (mChangeImageBackgroundRect == null) {
			mChangeImageBackgroundRect = new Rect();
		}
		// getDrawingRect gives local bounds; below, the left and top edges become the screen
		// position and that position is added to the right and bottom edges. For example, a 100x40
		// view at screen (20,300) with no scroll gives (20,300,120,340).
		view.getDrawingRect(mChangeImageBackgroundRect);
		
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		mChangeImageBackgroundRect.left = loc[0];
		mChangeImageBackgroundRect.top = loc[1];
		mChangeImageBackgroundRect.right = mChangeImageBackgroundRect.right + loc[0];
		mChangeImageBackgroundRect.bottom = mChangeImageBackgroundRect.bottom + loc[1];
		
		// Rect.contains includes the left and top edges but excludes the right and bottom ones.
		return mChangeImageBackgroundRect.contains(x, y);	
	}


}
