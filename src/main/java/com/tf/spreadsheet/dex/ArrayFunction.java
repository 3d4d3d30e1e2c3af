/*
 * Contract for array-style worksheet functions: allocating a grid of Double values, evaluating a
 * result range from known, new and first ArrayValue inputs under a trend flag, and reducing double
 * arrays to one number.
 */
package com.tf.spreadsheet.dex;

import com.tf.spreadsheet.doc.formula.ArrayValue;

public abstract interface ArrayFunction
{
  public abstract Double[][] newValueGrid(int size);
  
  public abstract Object[][] evaluateRange(ArrayValue knownVals, ArrayValue newVals, ArrayValue firstVals, boolean trendFuncType);
  
  public abstract double sumValues(double[] values);
  
  public abstract double minValue(double[] values);
  
  public abstract double maxValue(double[] values);
  
  public abstract double averageValue(double[] values);
  
  public abstract double compute(double[] values);
}
