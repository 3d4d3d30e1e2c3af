package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

/**
 * A formula record with flags.
 */
public class FlaggedRecord extends FormulaKey
{
  /**
   * Bit 0x01 is the dirty flag; the other bits are kept as given.
   */
  public byte flags;

  /**
   * Creates a formula record with custom flags.
   * 
   * @param sheet
   *          The cell range of the formula
   * @param tokens
   *          A formula
   * @param flags
   *          Flags to set for this formula
   */
  public FlaggedRecord(CellRange sheet, byte[] tokens, byte flags) {
    super(sheet, tokens);
    this.flags = flags;
  }

  public final boolean isDirty() {
    return ((flags & 0x01) == 0x01);
  }

  public final void setDirty(boolean dirty) {
    flags = (byte) FormatSettings.setFlag(dirty, flags, 0x01);
  }

  /**
   * Copies the token array and the range so the clone shares neither with this record; flags are
   * carried over unchanged.
   */
  @Override
  public Object clone() {
    byte[] tokenCopy = null;

    if (tokens != null) {
      tokenCopy = new byte[tokens.length];
      System.arraycopy(tokens, 0, tokenCopy, 0, tokens.length);
    }

    return new FlaggedRecord(sheet.copy(), tokenCopy, flags);
  }

  @Override
  public boolean equals(Object o) {

    // Equal only when the FormulaKey parts match and the other object is a FlaggedRecord with
    // identical flags.
    return super.equals(o) && o instanceof FlaggedRecord && ((FlaggedRecord)o).flags == this.flags;
  }
}
