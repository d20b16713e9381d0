// Stand-in written for this project in place of the cn.aldavex framework (not served; not the maker's code):
// a list adapter over the caller's own collection (changes show after notifyDataSetChanged); each row is the
// item layout, filled by convert through an AdapterHolder.
package cn.aldavex.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter {

	protected final Collection<T> mDatas;
	protected final int mItemLayoutId;

	public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		if (mDatas instanceof List)
			return ((List<T>) mDatas).get(position);
		Iterator<T> it = mDatas.iterator();
		for (int i = 0; i < position; i++)
			it.next();
		return it.next();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), false);
		return holder.getConvertView();
	}

	public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);
}
