/*
 * Passes every ListAdapter call straight through to one wrapped adapter. A subclass overrides only
 * the calls it wants to change, and the rest, observer registration included, reach the wrapped
 * adapter unchanged.
 */
package com.tf.thinkdroid.common.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class ListAdapterWrapper implements WrapperListAdapter {
	private final ListAdapter wrappedAdapter;

	/**
	 * Protected, so only subclasses create wrappers; a null adapter is refused at once with
	 * IllegalArgumentException, so no delegating method has to check for null.
	 */
	protected ListAdapterWrapper(final ListAdapter adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException();
		}

		wrappedAdapter = adapter;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	public int getCount() {
		return wrappedAdapter.getCount();
	}

	public Object getItem(int position) {
		return wrappedAdapter.getItem(position);
	}

	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	public int getItemViewType(int position) {
		return wrappedAdapter.getItemViewType(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return wrappedAdapter.getView(position, convertView, parent);
	}

	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	/**
	 * Observers register on the wrapped adapter itself, so its change notifications reach them
	 * without passing through the wrapper.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.registerDataSetObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

}
