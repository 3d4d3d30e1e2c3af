package com.tf.thinkdroid.show.event;

import java.util.EventListener;

/**
 * Told when a state changes: the loading state of a document, the current slide, the selected
 * shapes or the selected comment. T is the type of the states the events carry.
 */
public interface StateChangeListener<T> extends EventListener {

	public void stateChanged(StateChangeEvent<T> event);
}
