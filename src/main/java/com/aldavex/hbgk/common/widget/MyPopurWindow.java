/*
 * Popup dialog with a title, a message and zero, one or two buttons, the count chosen by a Number
 * value at construction; showing it dims the host activity's window. The constructor inflates the
 * layout, finds the views and wires each visible button to forward clicks to buttonClickListener.
 * The click handlers read that field only when a button is clicked, so setButtonClickListener must
 * be called before a button can be pressed. show() centres the popup and sets the window alpha to
 * 0.7; this class never sets the alpha back.
 */
package com.aldavex.hbgk.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavex.hbgk.R;

public class MyPopurWindow extends PopupWindow{

	private TextView tv_title ;
	private TextView tv_message;
	private TextView btn1;
	private TextView btn2;
	private LinearLayout btnline;
	private Activity activity;
	private ButtonClickListener buttonClickListener;
	/**
	 * Buttons hidden for the chosen Number get no click listener.
	 */
	public MyPopurWindow(Activity activity,Number num)
	{
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwin_dialog, null);
		this.setContentView(view);
		
		btnline = (LinearLayout)view.findViewById(R.id.popwindow_buttonline);
		tv_message = (TextView)view.findViewById(R.id.popwindow_message);
		tv_title = (TextView)view.findViewById(R.id.popwindow_title);
		btn1 = (TextView)view.findViewById(R.id.popwindow_btn1);
		btn2 = (TextView)view.findViewById(R.id.popwindow_btn2);
		
		switch(num)
		{
		case NONE:
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.GONE);
			break;
		case ONE:
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonClickListener.firstClick(v);
				}
			});
			btn2.setVisibility(View.GONE);
			break;
		case TWO:
			btn1.setVisibility(View.VISIBLE);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonClickListener.firstClick(v);
				}
			});
			btn2.setVisibility(View.VISIBLE);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buttonClickListener.secondClick(v);
				}
			});
			break;
		}
		
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A background drawable, here a fully transparent one, combined with focusable and
		// outside-touchable settings lets a touch outside the popup dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setFocusable(true);
		this.setOutsideTouchable(true);

	}
	
	public void setTitle(String title)
	{
		tv_title.setText(title);
	}
	
	public void setMessage(String message)
	{
		tv_message.setText(message);
	}
	
	/**
	 * The single-argument setters only affect the first button.
	 */
	public void setButtonText(String s1){
		btn1.setText(s1);
	}
	public void setButtonText(String s1,String s2)
	{
		btn1.setText(s1);
		btn2.setText(s2);
	}
	public void setButtonStyle(int drawable)
	{
		btn1.setBackgroundResource(drawable);
	}
	public void setButtonStyle(int drawable1,int drawable2)
	{
		btn1.setBackgroundResource(drawable1);
		btn2.setBackgroundResource(drawable2);
	}
	public void setButtonClickListener(ButtonClickListener listener)
	{
		buttonClickListener = listener;
	}
	
	public void show(View view)
	{
		showAtLocation(view, Gravity.CENTER, 0, 0);
		// Dims the entire activity window behind the popup.
		backgroundAlpha(0.7f);
	}

	/* 设置背景透明度 */
	public void backgroundAlpha(float bgAlpha)
	{
		// This changes the activity's window attributes, not the popup's.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().setAttributes(lp);
	}
	
	public enum Number{
		NONE,ONE,TWO;
	};
	
	/**
	 * firstClick is called for the first button and secondClick for the second; secondClick can
	 * only fire with Number.TWO.
	 */
	public interface ButtonClickListener
	{
		public void firstClick(View v);
		public void secondClick(View v);
	}
}
