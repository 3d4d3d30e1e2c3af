/*
 * Presents a wrapped list adapter as if one row had been moved. While a drag is active, positions
 * are remapped so the row picked up at fromPosition appears at toPosition and the rows between
 * shift by one. The row at toPosition is drawn invisible as a gap. Rows are always wrapped in
 * CheckableItemAdapter. Starting or ending a drag notifies, through a separate observable, the
 * same observers that are registered on the wrapped adapter.
 */
package com.tf.thinkdroid.common.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

final class DragReorderAdapter extends ListAdapterWrapper {

    /**
     * Every registered observer is added both here and to the wrapped adapter, so changes of drag
     * state reach list views the same way data changes do.
     */
    final DataSetObservable observable = new DataSetObservable();
    /**
     * -1 means no drag; a non-negative value is the dragged row's original position.
     */
    private int fromPosition = -1;
    int toPosition = -1;

    DragReorderAdapter(ListAdapter wrapped) {
        super((wrapped instanceof CheckableItemAdapter) ? wrapped : new CheckableItemAdapter(wrapped));
    }

    final boolean isDragging() {
        return fromPosition >= 0;
    }

    /**
     * Starting is ignored while a drag is active, and starting with position -1 does nothing
     * because it equals the idle fromPosition; from and to start equal, so a new drag shows no
     * move yet.
     */
    final void setDragging(boolean dragging, int position) {
        if (dragging == true) {
            if (isDragging() == false) {
                if (position != fromPosition) {
                    fromPosition = position;
                    toPosition = position;
                    observable.notifyChanged();
                }
            }
        } else {
            if (isDragging() == true) {
                fromPosition = -1;
                toPosition = -1;
                observable.notifyChanged();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        if (isDragging() == true) {
            position = adjustPosition(position);
        }
        return super.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        if (isDragging() == true) {
            position = adjustPosition(position);
        }
        return super.getItemId(position);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isDragging() == true) {
            position = adjustPosition(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if (isDragging() == true) {
            result = super.getView(adjustPosition(position), convertView, parent);
            // The hidden row marks where the dragged row would land; the else branch resets
            // visibility because a recycled view may have been hidden.
            result.setVisibility((position == toPosition) ? View.INVISIBLE : View.VISIBLE);
        } else {
            result = super.getView(position, convertView, parent);
            result.setVisibility(View.VISIBLE);
        }
        return result;
    }

    /**
     * Maps a shown position to the wrapped one. With from 2 and to 5, positions 2, 3 and 4 show
     * rows 3, 4 and 5, and position 5 shows row 2. With from 5 and to 2, position 2 shows row 5,
     * and positions 3, 4 and 5 show rows 2, 3 and 4. Positions outside the range are unchanged.
     */
    private int adjustPosition(int position) {
        int from = fromPosition;
        int to = toPosition;
        if (to != from) {
            if (to < from) {
                if (position >= to && position <= from) {
                    if (position == to) {
                        position = from;
                    } else {
                        --position;
                    }
                }
            } else {
                if (position >= from && position <= to) {
                    if (position == to) {
                        position = from;
                    } else {
                        ++position;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        observable.registerObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        // An IllegalStateException while unregistering is ignored, so unregistering an observer
        // that is not registered does not fail.
        try {
            super.unregisterDataSetObserver(observer);
            observable.unregisterObserver(observer);
        } catch (IllegalStateException e) {
        }
    }
}
