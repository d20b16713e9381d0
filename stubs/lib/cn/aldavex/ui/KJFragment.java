// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// the app's fragment base. onCreateView: inflaterView, the @BindView fields, initData, initWidget(view).
// Bound clicks, and taps on bound touch views, go to widgetClick.
package cn.aldavex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class KJFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		ViewBinder.bind(this, KJFragment.class, view, this);
		initData();
		initWidget(view);
		return view;
	}

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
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

	public void toastShow(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
