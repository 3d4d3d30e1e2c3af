package com.tf.spreadsheet.doc.formula;

/**
 * Boolean literal written as type 29 followed by one byte, 1 or 0, giving two bytes in all.
 */
final class BooleanLiteralNode
  extends ParseNode
{
  private boolean value;
  final SimpleFormulaParser parser;
  
  public BooleanLiteralNode(SimpleFormulaParser paramSimpleFormulaParser, boolean paramBoolean)
  {
    super(paramSimpleFormulaParser);
    this.parser = paramSimpleFormulaParser;
    this.value = paramBoolean;
  }
  
  @Override
  protected final void emit(FormulaBytesEncoder paramFormulaBytesEncoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
  {
    ByteWriter localByteWriter = paramFormulaBytesEncoder.primary;
    emitAttribute(paramFormulaBytesEncoder);
    localByteWriter.write((byte)29);
    if (this.value) {
      localByteWriter.write((byte)1);
    } else {
      localByteWriter.write((byte)0);
    }
  }
  
  @Override
  protected final short getSize()
  {
    return 2;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 29;
  }
}
