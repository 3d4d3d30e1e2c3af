package com.tf.thinkdroid.write.ni;

/**
 * Hears that the viewer's action mode (default, selection, find) changed.
 */
public interface ActionModeChangeListener {

	void onActionModeChanged(int oldMode, int newMode);
}
