/*
 * Copies a property change into a CVMutableEvent at construction, keeping source, name, old and
 * new values, then on run hands it to the activity's propertyChange and recycles it.
 */
package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.beans.PropertyChangeEvent;

final class PropertyChangeRunnable implements Runnable {
	private final CalcViewerActivity activity;
	private final CVMutableEvent event;
	
	PropertyChangeRunnable(CalcViewerActivity activity, PropertyChangeEvent e) {
		this.activity = activity;
		this.event = CVMutableEvent.obtain(e.getSource(), e.getPropertyName(), e.getOldValue(), e.getNewValue());
	}
	
	public final void run() {
		activity.propertyChange(event);
		event.recycle();
	}
}
