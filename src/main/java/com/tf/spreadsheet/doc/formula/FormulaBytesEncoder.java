/*
 * Collects a formula's encoded bytes in two writers and joins them into one array. encodeFormula
 * starts the root node's emit with both contexts off, and nodes append to primary or secondary as
 * they go. The result is a two-byte length of the primary part, then the primary bytes, then the
 * secondary bytes.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

public final class FormulaBytesEncoder
{
  final SimpleFormulaParser parser;
  public ByteWriter primary;
  public ByteWriter secondary;
  
  public FormulaBytesEncoder(SimpleFormulaParser parser, SheetDocument document)
  {
    this.parser = parser;
    this.primary = new ByteWriter(document);
    this.secondary = new ByteWriter(document);
  }
  
  /**
   * The writers are not reset here, so each encoder is meant for one formula; a second call would
   * also include the bytes left from the first.
   */
  public final byte[] encodeFormula(ParseNode root, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    root.emit(this, false, false, argType, paramType);
    int i = this.primary.size;
    int j = this.secondary.size;
    // little-endian length of the primary part, then primary and secondary bytes
    byte[] formula = new byte[i + j + 2];
    // Only the low 16 bits of the primary length are kept; a primary part of 300 bytes gives 44
    // and 1.
    formula[0] = ((byte)i);
    formula[1] = ((byte)(i >> 8));
    System.arraycopy(this.primary.toByteArray(), 0, formula, 2, i);
    System.arraycopy(this.secondary.toByteArray(), 0, formula, i + 2, j);
    return formula;
  }
}
