/*
 * Holds one comment anchored to a cell range, with a flags word whose bits record which optional
 * parts are set. Each setter ORs its bit in and never clears one, and each has* method tests a
 * bit. clone rebuilds a comment from a copied range and the same flags, then replays the setters
 * for each part whose bit is on. equals compares ranges alone.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

public final class CellComment
    implements Cloneable {
  public static byte IMAGE_NULL[] = new byte[] {
      -48, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
  public static byte IMAGE_BITMAP_NULL[] = new byte[] {
      -32, -55, -22, 121, -7, -70, -50, 17, -116, -126, 0, -86, 0, 75, -87, 11};
  public static byte IMAGE_HEADER[] = {
      3, 3, 0, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70};
  public static int IMAGE_VERSION = 2;
  public static byte IMAGE_PLACEHOLDER[] = {
      -1, -1, -83, -34, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0};

  //
  // Public Member
  //
  public CellRange range;
  /**
   * Bit 1 marks a reference part (hasRange), 8 a description, 20 (4 and 16 together) a label, 128
   * a tooltip and 256 an author.
   */
  public int flags;

  /**
   * When a comment is cloned, true copies formulaRef and false copies the index, sheetName and
   * note form.
   */
  public boolean isRef;
  public String formulaRef;
  public String sheetName;
  public int index;
  public String note;

  public String author;
  public String description;

  public boolean dirty;

  public String label;
  public String extra;
  public String tooltip;

  //
  // Constructor
  //
  public CellComment(CellRange cellRange, int flags) {
    this.range = cellRange;
    this.flags = flags;
    this.dirty = false;
  }

  public CellComment(final CellRange cellRange) {
    this.range = cellRange;
    this.flags = 0;
    this.dirty = false;
  }

  @Override
  public final Object clone() {
    // The copy starts with the same flags, so the setters replayed below set bits that are already
    // on; they matter only for the fields they assign.
    final CellComment cellComment = new CellComment(this.range.copy(),
        this.flags);
    if (hasLabel()) {
      cellComment.setLabel(this.label);
    }
    // No setter exists for the tooltip, so the field is copied directly; its bit 128 already came
    // over with flags.
    if (hasTooltip()) {
      cellComment.tooltip = this.tooltip;
    }
    if (hasDescription()) {
      cellComment.setDescription(this.description);
    }

    // Only one reference form is copied: an author takes precedence over a formula reference, and
    // otherwise index, sheet name and note are copied together.
    if (hasRange()) {
      if (hasAuthor()) {
        cellComment.setAuthor(this.author);
      } else if (this.isRef) {
        cellComment.setFormulaRef(this.formulaRef);
      } else {
        cellComment.setRef(this.index, this.sheetName);
        cellComment.setNote(this.note);
      }
    }

    // Set last because dirty isn't carried in flags and none of the setters touch it.
    cellComment.dirty = this.dirty;
    return cellComment;
  }

  public final void setLabel(final String label) {
    // 20 sets two bits, 4 and 16, and hasLabel requires both.
    flags |= 20; // FIXME magic number
    this.label = label;
  }

  public final void setFormulaRef(final String value) {
    setActive(true);
    isRef = true;
    formulaRef = value;
  }

  public final void setRef(final int index, final String sheetName) {
    setActive(true);
    isRef = false;
    this.index = index;
    this.sheetName = sheetName;
  }

  public final void setNote(final String value) {
    setActive(true);
    isRef = false;
    note = value;
  }

  public final void setAuthor(final String value) {
    setActive(true);
    flags |= 256; // FIXME magic number
    author = value;
  }

  public final void setLocked(final boolean b) {
    flags |= 2; // FIXME magic number
  }

  /**
   * Turns on bit 1, which hasRange reads, so each reference setter makes its part eligible for
   * copying in clone.
   */
  private void setActive(final boolean b) {
    flags |= 0x1;
  }

  public final void setDescription(final String value) {
    flags |= 8; // FIXME magic number
    description = value;
  }

  public final boolean hasRange() {
    // Bit 1 is the lowest bit, so comparing the masked value with 1 is the same as testing that it
    // is set.
    return (flags & 0x1) == 1;
  }

  public final boolean hasLabel() {
    // Both bits of 20 must be set; flags with only 4 or only 16 count as no label.
    return (flags & 20) == 20;
  }

  public final boolean hasDescription() {
    return (flags & 8) == 8;
  }

  public final boolean hasTooltip() {
    return (flags & 128) == 128;
  }

  public final boolean hasAuthor() {
    return (flags & 256) == 256;
  }

  @Override
  public final boolean equals(final Object obj) {
    final CellComment cellComment = (CellComment) obj;
    return this.range.equals(cellComment.range);
  }
}
