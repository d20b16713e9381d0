// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// a KJFragment for a ViewPager page: isVisible follows whether the page is shown to the user, and lazyLoad
// runs each time it becomes shown (the subclass checks that its view is ready).
package cn.aldavex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends KJFragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser)
			lazyLoad();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isVisible = getUserVisibleHint();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected abstract void lazyLoad();
}
