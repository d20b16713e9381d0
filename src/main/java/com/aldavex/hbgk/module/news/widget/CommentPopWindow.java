/*
 * Shows a small popup with reply and copy actions for a comment, centred horizontally on the
 * screen just above a given view. Clicks go to the ButtonClickListener. Status, the reply label
 * text and a string map are kept on the window, so the caller can set them before showing and read
 * them back in the callbacks.
 */
package com.aldavex.hbgk.module.news.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldavex.hbgk.R;

import java.util.HashMap;
import java.util.Map;

public class CommentPopWindow extends PopupWindow {

	public enum Status {
		COMMENT, REPLY;
	}

	private TextView tv_reply; // 回复选项
	private LinearLayout lyt_reply; // 回复
	private LinearLayout lyt_copy; // 复制

	private Status status; // 状态

	/**
	 * Half the display width, measured once at construction; show subtracts half the popup width
	 * from it to centre the popup.
	 */
	private int position; // 屏幕宽度的一半

	private ButtonClickListener buttonClickListener;

	public interface ButtonClickListener {

		public abstract void onReply(View v);

		public abstract void onCopyClick(View v);
	}

	private Map<String, String> map;

	public CommentPopWindow(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwin_comment, null);
		setContentView(view);
		tv_reply = (TextView) view.findViewById(R.id.pop_txt_reply);

		lyt_reply = (LinearLayout) view.findViewById(R.id.pop_reply);
		lyt_copy = (LinearLayout) view.findViewById(R.id.pop_copy);
		lyt_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither click handler checks for a listener, so setButtonClickListener must be
				// called before the popup can be tapped.
				buttonClickListener.onReply(v);

			}
		});
		lyt_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonClickListener.onCopyClick(v);

			}
		});
		map = new HashMap<String, String>();

		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点其他地方，隐藏窗体
		this.setOutsideTouchable(true);
		// 系统自调
		this.update();

		position = wm.getDefaultDisplay().getWidth() / 2;
	}

	public void setParams(Map<String, String> params) {
		// Stores the caller's map itself, replacing the empty one made in the constructor.
		this.map = params;

	}

	public Map<String, String> getParams() {
		return this.map;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setText(String str) {
		tv_reply.setText(str);
	}

	public String getText() {
		return tv_reply.getText().toString();
	}

	public void setButtonClickListener(ButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
	 * width and height are the popup's size in pixels as the caller gives it; they only position
	 * the window and do not resize it.
	 */
	public void show(View location, int width, int height) {
		int[] screenLocation = new int[2];
		location.getLocationOnScreen(screenLocation);
		// Example: on a 1080-pixel-wide screen position is 540, so a 300 by 120 popup lands at x
		// 390. An anchor whose top is at y 500 puts it at y 380. One at y 50 would give -70, which
		// is clamped to 0 so the popup stays on screen.
		showAtLocation(location, Gravity.NO_GRAVITY, position - width / 2,
				screenLocation[1] - height >= 0 ? screenLocation[1] - height : 0);
	}
}
