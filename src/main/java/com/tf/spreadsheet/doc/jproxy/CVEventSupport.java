/*
 * Keeps a list of CVEventListener objects and delivers each fired CVEvent to all of them in the
 * order they were added, passing along the event's property index. A listener added twice is
 * called twice, and a remove takes out only its first occurrence.
 */
package com.tf.spreadsheet.doc.jproxy;

import com.tf.spreadsheet.doc.CVEvent;

import java.util.Vector;

public class CVEventSupport {
	private Vector<CVEventListener> listenerList;
	
	public CVEventSupport () {
		listenerList = new Vector<CVEventListener>();
	}
	
	public void addPropertyChangeListener(CVEventListener listener) {
		listenerList.add(listener);
	}
	public void firePropertyChange(CVEvent cve) {
		// Add and remove calls from other threads lock this same Vector, so they wait until
		// dispatch finishes.
		synchronized (listenerList) {
			int propertyIndex = cve.getPropertyIndex();
			for(int i = 0; i < listenerList.size(); i++) {
				(listenerList.get(i)).propertyChange(cve, propertyIndex);
			}
		}
	}
	public void removePropertyChangeListener(CVEventListener listener) {
		listenerList.remove(listener);
	}
}
