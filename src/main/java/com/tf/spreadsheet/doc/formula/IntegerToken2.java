package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.TypedIndexedRange;

/**
 * Extended token carrying an int value that serves as its index. The range given to the third
 * constructor is kept but never written.
 */
public class IntegerToken2
  extends ExtendedToken
  implements IndexHolder, ClassifiedValue
{
  protected int value;
  protected TypedIndexedRange data;
  
  public IntegerToken2(int paramInt)
  {
    super((byte)60);
    this.value = paramInt;
  }
  
  public IntegerToken2(byte paramByte, int paramInt)
  {
    super(paramByte);
    this.value = paramInt;
  }
  
  public IntegerToken2(byte paramByte, TypedIndexedRange paramTypedIndexedRange)
  {
    super(paramByte);
    this.data = paramTypedIndexedRange;
  }
  
  @Override
  public final int getIndex()
  {
    return this.value;
  }
  
  /**
   * Only the low 16 bits of value are written, followed by eight zero bytes.
   */
  @Override
  public void writeTo(ByteWriter paramByteWriter)
  {
    paramByteWriter.write(this.type);
    paramByteWriter.write((short)this.value);
    paramByteWriter.writeInt(0);
    paramByteWriter.writeInt(0);
  }
  
  @Override
  public short getSize()
  {
    return 11;
  }
  
  @Override
  public final void setIndex(int paramInt)
  {
    this.value = paramInt;
  }
}
