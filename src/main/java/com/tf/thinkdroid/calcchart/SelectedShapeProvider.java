/*
 * Single-method contract that supplies an IShape on request, taking no arguments.
 */
package com.tf.thinkdroid.calcchart;

import com.tf.drawing.IShape;

public abstract interface SelectedShapeProvider
{
  public abstract IShape getSelectedShape();
}
