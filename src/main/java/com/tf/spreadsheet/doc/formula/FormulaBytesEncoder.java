package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Holds two byte streams. The primary stream gets the token bytes, and the secondary stream is
 * appended after them.
 */
public final class FormulaBytesEncoder
{
  final SimpleFormulaParser parser;
  public ByteWriter primary;
  public ByteWriter secondary;
  
  public FormulaBytesEncoder(SimpleFormulaParser paramSimpleFormulaParser, SheetDocument paramSheetDocument)
  {
    this.parser = paramSimpleFormulaParser;
    this.primary = new ByteWriter(paramSheetDocument);
    this.secondary = new ByteWriter(paramSheetDocument);
  }
  
  public final byte[] encodeFormula(ParseNode paramParseNode, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    paramParseNode.emit(this, false, false, argType, paramType);
    // The size is taken only after emit has run, so it reflects everything written.
    int i = this.primary.size;
    int j = this.secondary.size;
    // little-endian length of the primary part, then primary and secondary bytes
    byte[] arrayOfByte = new byte[i + j + 2];
    // The length prefix is two bytes, so a primary part of 65536 bytes or more is truncated.
    arrayOfByte[0] = ((byte)i);
    arrayOfByte[1] = ((byte)(i >> 8));
    System.arraycopy(this.primary.toByteArray(), 0, arrayOfByte, 2, i);
    System.arraycopy(this.secondary.toByteArray(), 0, arrayOfByte, i + 2, j);
    return arrayOfByte;
  }
}
