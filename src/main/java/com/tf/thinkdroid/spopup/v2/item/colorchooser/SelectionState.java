/*
 * Holds the selected tab index, starting at 0, and tells the listener only when select changes it.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

public final class SelectionState {
    TabSelectionListener listener;

    public int selected = 0;
    
    public SelectionState(int initial) {
    }

    public final void select(int index) {
        if (selected != index) {
            selected = index;
            if (listener != null) {
            	listener.onTabSelected(selected);
            }
        }
    }
}
