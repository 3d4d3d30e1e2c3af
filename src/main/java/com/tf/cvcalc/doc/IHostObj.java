/*
 * Contract for hosted objects that report an int type code; CVAutoFilter and CVCalcChartDoc
 * implement it.
 */
package com.tf.cvcalc.doc;

public abstract interface IHostObj
{
  public abstract int getType();
}
