package com.tf.spreadsheet.doc.formula;

/**
 * Number literal written as type 31 followed by the double value. The 9 bytes from getSize assume
 * the double takes eight.
 */
final class NumberLiteralNode
  extends ParseNode
{
  private double value;
  final SimpleFormulaParser parser;
  
  public NumberLiteralNode(SimpleFormulaParser paramSimpleFormulaParser, double paramDouble)
  {
    super(paramSimpleFormulaParser);
    this.parser = paramSimpleFormulaParser;
    this.value = paramDouble;
  }
  
  @Override
  public final void emit(FormulaBytesEncoder paramFormulaBytesEncoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
  {
    ByteWriter localByteWriter = paramFormulaBytesEncoder.primary;
    emitAttribute(paramFormulaBytesEncoder);
    localByteWriter.write((byte)31);
    localByteWriter.writeDouble(this.value);
  }
  
  @Override
  protected final short getSize()
  {
    return 9;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 31;
  }
}
