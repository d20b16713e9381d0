/*
 * Fragment that shows only the fragment_none layout, inflated with its host activity's context and
 * no parent view.
 */
package com.aldavex.hbgk.module;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.aldavex.ui.KJFragment;

import com.aldavex.hbgk.R;

public class NoneFragment extends KJFragment {
	private Activity activity;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		activity = getActivity();
		return LayoutInflater.from(activity).inflate(R.layout.fragment_none,
				null);
	}
}
