/*
 * Receives the new index whenever SelectionState.select changes its selection.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

public interface TabSelectionListener {
    public void onTabSelected(int tabIndex);
}
