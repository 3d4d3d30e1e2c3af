/*
 * Redraws a list view's child views whenever the adapter it observes reports changed data.
 */
package com.tf.thinkdroid.common.widget;

import android.database.DataSetObserver;
import android.widget.ListView;

public final class ListViewDataSetObserver extends DataSetObserver {
	private final ListView listView;

	public ListViewDataSetObserver(final ListView listView) {
		// A null list is refused here, so onChanged never needs to check.
		if (listView == null) {
			throw new IllegalArgumentException();
		}
		this.listView = listView;
	}

	@Override
	public final void onChanged() {
		listView.invalidateViews();
	}
}
