/*
 * A parse-tree leaf for a numeric literal that writes type byte 31 followed by the double value.
 */
package com.tf.spreadsheet.doc.formula;

final class NumberLiteralNode
  extends ParseNode
{
  private double value;
  final SimpleFormulaParser parser;
  
  public NumberLiteralNode(SimpleFormulaParser parser, double value)
  {
    super(parser);
    this.parser = parser;
    this.value = value;
  }
  
  @Override
  public final void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
  {
    ByteWriter writer = encoder.primary;
    emitAttribute(encoder);
    writer.write((byte)31);
    // The value is written as a double even when it is a whole number.
    writer.writeDouble(this.value);
  }
  
  @Override
  protected final short getSize()
  {
    // Nine bytes: one type byte plus the eight bytes of the double.
    return 9;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 31;
  }
}
