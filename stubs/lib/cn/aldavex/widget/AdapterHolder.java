// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// one row of a KJAdapter: finds its views by id once, and sets their text and images (by url through Glide).
package cn.aldavex.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class AdapterHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private AdapterHolder(ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof AdapterHolder)
			return (AdapterHolder) convertView.getTag();
		return new AdapterHolder(parent, layoutId);
	}

	View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
	}

	public void setImageByUrl(Context context, int viewId, String url) {
		setImageByUrl(context, viewId, url, 0);
	}

	/** defaultRes 在图片到来前和失败时显示 */
	public void setImageByUrl(Context context, int viewId, String url, int defaultRes) {
		Glide.with(context).load(url).placeholder(defaultRes).into((ImageView) getView(viewId));
	}
}
