/*
 * Decorates each row of a wrapped list adapter with a CheckableContainer, so every row gains the
 * icon and Checkable forwarding.
 */
package com.tf.thinkdroid.common.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

final class CheckableItemAdapter extends ListAdapterWrapper {

    CheckableItemAdapter(ListAdapter wrapped) {
        super(wrapped);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckableContainer container = null;
        View oldView = null;
        // A recycled container hands its old wrapped view back for reuse; any other convertView is
        // discarded and a new container is made.
        if (convertView instanceof CheckableContainer) {
            container = (CheckableContainer)convertView;
            oldView = container.getWrappedView();
        } else {
            container = new CheckableContainer(parent.getContext());
        }

        View newView = super.getView(position, oldView, container);
        // remove the view added last if necessary
        int childCount = container.getChildCount();
        // Removing first matters when the returned view is the old one: it is still a child, and
        // addView throws for a view that already has a parent.
        if (childCount > 1) {
            container.removeViews(1, childCount - 1);
        }
        container.addView(newView);

        return container;
    }
}
