/*
 * Single-method callback that receives a java.beans PropertyChangeEvent.
 */
package com.tf.thinkdroid.calcchart;

import java.beans.PropertyChangeEvent;

public abstract interface ChartPropertyListener
{
  public abstract void onPropertyChange(PropertyChangeEvent event);
}
