package com.tf.thinkdroid.calc.view;

import com.tf.thinkdroid.calcchart.ChartPropertyListener;

import java.beans.PropertyChangeListener;

/**
 * A part of the sheet screen (the book view, its headers, the helper layer) that follows the
 * property changes of the sheet and its shapes and tells the given listener of its own.
 */
public interface ShapePropertyListener extends PropertyChangeListener {

	void setEventNotifier(ChartPropertyListener listener);
}
