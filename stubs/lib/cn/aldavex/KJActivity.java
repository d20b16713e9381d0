// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the app's activity base. onCreate: setRootView (the subclass sets its layout), the @BindView fields,
// initData, initWidget. Bound clicks, and taps (release inside the view) on bound touch views or views
// given this as touch listener, go to widgetClick once.
package cn.aldavex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import cn.aldavex.ui.KJFragment;
import cn.aldavex.ui.ViewBinder;

public abstract class KJActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		ViewBinder.bind(this, KJActivity.class, getWindow().getDecorView(), this);
		initData();
		initWidget();
	}

	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	public void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (ViewBinder.isTap(v, event))
			widgetClick(v);
		return true;
	}

	public void showActivity(Activity aty, Class<?> cls) {
		aty.startActivity(new Intent(aty, cls));
	}

	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	/** 用 fragment 替换 resView 中的内容 */
	public void changeFragment(int resView, KJFragment targetFragment) {
		getSupportFragmentManager().beginTransaction().replace(resView, targetFragment).commit();
	}
}
