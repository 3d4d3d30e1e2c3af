/*
 * Maps a short reference index to a column index and offset.
 */
package com.tf.spreadsheet.doc;

public abstract interface ColumnMapper
{
  public abstract int toColumnIndex(short refIndex);
  
  public abstract int toColumnOffset(short refIndex);
}
