/*
 * An interface for tokens whose integer index can be read and replaced after they are built.
 */
package com.tf.spreadsheet.doc.formula;

public abstract interface IndexHolder
{
  public abstract void setIndex(int index);
  
  public abstract int getIndex();
}
