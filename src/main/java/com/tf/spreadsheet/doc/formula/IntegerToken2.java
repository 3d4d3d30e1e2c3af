/*
 * An extended token of default type 60 that writes its own layout: the type byte, the index as a
 * short, and eight zero bytes. The index is either given at construction or set later through
 * IndexHolder.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.TypedIndexedRange;

public class IntegerToken2
  extends ExtendedToken
  implements IndexHolder, ClassifiedValue
{
  protected int value;
  /**
   * Only the constructor that takes a range fills this field, and the value field then stays 0
   * until setIndex is called.
   */
  protected TypedIndexedRange data;
  
  public IntegerToken2(int index)
  {
    super((byte)60);
    this.value = index;
  }
  
  public IntegerToken2(byte type, int index)
  {
    super(type);
    this.value = index;
  }
  
  public IntegerToken2(byte type, TypedIndexedRange range)
  {
    super(type);
    this.data = range;
  }
  
  @Override
  public final int getIndex()
  {
    return this.value;
  }
  
  @Override
  public void writeTo(ByteWriter writer)
  {
    // super.writeTo is skipped, so the layout here is independent of what the base token would
    // write.
    writer.write(this.type);
    // Only the low 16 bits of the index are written.
    writer.write((short)this.value);
    writer.writeInt(0);
    writer.writeInt(0);
  }
  
  @Override
  public short getSize()
  {
    // One type byte, two index bytes and eight zero bytes give 11.
    return 11;
  }
  
  @Override
  public final void setIndex(int index)
  {
    this.value = index;
  }
}
