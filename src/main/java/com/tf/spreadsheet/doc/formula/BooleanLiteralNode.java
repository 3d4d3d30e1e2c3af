/*
 * A parse node for a boolean constant that ignores the context, class and type arguments of emit,
 * so the same two bytes are always written to the primary stream wherever it appears.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Boolean literal written as type 29 followed by one byte, 1 or 0, giving two bytes in all.
 */
final class BooleanLiteralNode
  extends ParseNode
{
  private boolean value;
  final SimpleFormulaParser parser;
  
  public BooleanLiteralNode(SimpleFormulaParser parser, boolean value)
  {
    super(parser);
    this.parser = parser;
    this.value = value;
  }
  
  @Override
  protected final void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
  {
    ByteWriter writer = encoder.primary;
    // Any attribute bytes go out before the type byte, so they come first in the stream.
    emitAttribute(encoder);
    writer.write((byte)29);
    if (this.value) {
      writer.write((byte)1);
    } else {
      writer.write((byte)0);
    }
  }
  
  @Override
  protected final short getSize()
  {
    // One type byte plus one value byte; change this together with emit.
    return 2;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 29;
  }
}
