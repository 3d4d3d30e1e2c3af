package com.tf.thinkdroid.calc;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the autofilter side list runs the option at that position.
 */
final class AutoFilterOptionClickListener implements AdapterView.OnItemClickListener {
	final CalcViewerActivity activity;

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.onSelectOption(position, id);
	}

	AutoFilterOptionClickListener(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
