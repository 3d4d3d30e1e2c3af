/*
 * Stores formatting and document settings as packed bit fields. Alignment, lock, wrap and rotation
 * live in the style short; fill mode, underline, strike and indent live in the inherited flags
 * int; auto size lives in options. Each setter clears or sets its bits through applyFlag or a
 * mask, and each getter tests the same bits.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellFormatBase;
import com.tf.spreadsheet.doc.format.DecimalFormatSymbols;

public final class FormatSettings extends CellFormatBase {
    //
    // Public Member
    //
    public short style = 455;
    public double epsilon = 0.001D;
    public int revision = 0;
    public int options = 5249604;
    public short defaultColumnWidth = 44;

    public String password = null;
    public String title = "";
    public String subject = "";
    public String keywords = "";
    public String comments = "";

    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    private char defaultGrouping = DecimalFormatSymbols.defaultGroupingSeparator();
    private char defaultDecimal = DecimalFormatSymbols.defaultDecimalSeparator();
    
    public char groupingSeparator = defaultGrouping;
    public char decimalSeparator = defaultDecimal;

    //
    // Overriden Method
    //

    /** The flags with the mask bits set or cleared. */
    public static int setFlag(boolean on, int flags, int mask) {
        // For example, on with flags 0b0101 and mask 0b0010 gives 0b0111, and off with mask 0b0100
        // gives 0b0001.
        return on ? flags | mask : flags & ~mask;
    }

    @Override
    public final void setAlignment(short alignment) {
        // -49 is ~48, which clears bits 16 and 32 before the alignment is ORed in; any alignment
        // bits outside that mask are ORed in unchanged.
        style &= -49;
        style = (short) (style | alignment);
    }
    
    public final boolean isLocked() {
        // The cast binds to 1 before the shift, so (byte) 1 << 7 is the int 128.
        return (style & (byte) 1 << 7) == (byte) 1 << 7;
    }

    @Override
    public final void setLocked(boolean locked) {
        style = (short) applyFlag(locked, style, 1 << 7);
    }

    public final boolean isWrapText() {
        return (style & (byte) 1 << 8) == (byte) 1 << 8;
    }

    @Override
    public final void setWrapText(boolean wrap) {
        style = (short) applyFlag(wrap, style, 1 << 8);
    }
    
    public final boolean isRotated() {
        return (style & (byte) 1 << 6) == (byte) 1 << 6;
    }

    @Override
    public final void setRotated(boolean rotated) {
        style = (short) applyFlag(rotated, style, 1 << 6);
    }
    
    public final boolean isFillMode() {
        return (super.flags & 3) == 0;
    }

    public final boolean isCenterMode() {
        return (super.flags & 3) == 1;
    }

    @Override
    public final void setMode(byte mode) {
        // -4 clears the low two bits, which isFillMode (0) and isCenterMode (1) read; a mode above
        // 3 also sets higher bits.
        super.flags = super.flags & -4 | mode;
    }

    public final boolean isUnderline() {
        return (super.flags & (byte) 1 << 2) == (byte) 1 << 2;
    }

    @Override
    public final void setUnderline(boolean shouldSetUnderline) {
        super.flags = applyFlag(shouldSetUnderline, super.flags, 1 << 2);
    }

    public final boolean isStrike() {
        return (super.flags & (byte) 1 << 3) == (byte) 1 << 3;
    }

    @Override
    public final void setStrike(boolean shouldSetStrike) {
        super.flags = applyFlag(shouldSetStrike, super.flags, 1 << 3);
    }

    public final short getIndent() {
        // Bits 4 to 19 (mask 1048560, which is 0xFFFF0) hold the indent; for example, flags 0x50
        // gives indent 5.
        return (short) ((super.flags & 1048560) >> 4);
    }

    @Override
    public final void setIndent(short indent) {
        // -1048561 is ~0xFFFF0, so the indent bits are cleared before the new value, masked to 16
        // bits, is shifted in; for example, indent 3 sets 0x30.
        super.flags = super.flags & -1048561 | (indent & 0xffff) << 4;
    }

    public final boolean isAutoSize() {
        return (options & 1) == 1;
    }

    @Override
    public final void setAutoSize(boolean flag) {
        options = applyFlag(flag, options, 0x1);
    }

    @Override
    public final void setTitle(String s) {
        title = s;
    }
}
