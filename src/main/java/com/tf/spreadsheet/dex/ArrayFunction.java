package com.tf.spreadsheet.dex;

import com.tf.spreadsheet.doc.formula.ArrayValue;

/**
 * Contract for array-aware worksheet functions: building a value grid, evaluating over ranges and
 * reducing a row of doubles.
 */
public abstract interface ArrayFunction
{
  public abstract Double[][] newValueGrid(int paramInt);
  
  public abstract Object[][] evaluateRange(ArrayValue paramArrayValue1, ArrayValue paramArrayValue2, ArrayValue paramArrayValue3, boolean paramBoolean);
  
  public abstract double sumValues(double[] paramArrayOfDouble);
  
  public abstract double minValue(double[] paramArrayOfDouble);
  
  public abstract double maxValue(double[] paramArrayOfDouble);
  
  public abstract double averageValue(double[] paramArrayOfDouble);
  
  public abstract double compute(double[] paramArrayOfDouble);
}
