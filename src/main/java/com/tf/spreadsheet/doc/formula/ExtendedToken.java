/*
 * A base token followed by eight zero bytes, with type 42 by default and subclasses supplying
 * their own type.
 */
package com.tf.spreadsheet.doc.formula;

public class ExtendedToken
  extends AbstractToken
  implements ClassifiedValue
{
  public ExtendedToken()
  {
    super((byte)42);
  }
  
  public ExtendedToken(byte type)
  {
    super(type);
  }
  
  @Override
  public void writeTo(ByteWriter writer)
  {
    super.writeTo(writer);
    // Two zero ints make up the eight bytes that getSize adds to the base size.
    writer.writeInt(0);
    writer.writeInt(0);
  }
  
  @Override
  public short getSize()
  {
    return (short)(super.getSize() + 8);
  }
}
