/*
 * Supplies an arbitrary state object through its single getState method.
 */
package com.tf.thinkdroid.calc.edit.undo;

public interface StateSource {
  Object getState();
  
}
