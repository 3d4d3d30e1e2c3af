package com.tf.thinkdroid.common.app;

/**
 * Listens to the {@link TFAction}s that ran.
 */
public interface ITFActionListener {

	public void actionPerformed(ActionStateEvent event);
}
