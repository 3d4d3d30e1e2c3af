package com.tf.spreadsheet.doc.formula;

/**
 * Attribute token (type byte 0x19) of a formula: ptg is the attribute kind that follows the type
 * byte (0x01 volatile, 0x02 if, 0x04 choose, 0x08 skip, 0x10 sum, 0x40/0x41 spaces); subclasses
 * write their data after it. The static checks tell the token kinds an array or reference
 * expression can't work out before the formula runs.
 */
public class FormulaToken extends TokenGroup {

    protected byte ptg;

    public FormulaToken(byte ptg) {
        super((byte) 0x19);
        this.ptg = ptg;
    }

    /** The type byte and the attribute kind. */
    public void write(ByteWriter writer) {
        super.writeTo(writer);
        writer.writeByte(ptg);
    }

    @Override
    public void writeTo(ByteWriter writer) {
        write(writer);
    }

    @Override
    public short getSize() {
        return (short) (super.getSize() + 1);
    }

    /** The token kind without its operand class (0x20 reference, 0x40 value, 0x60 array). */
    private static int base(byte ptg) {
        return ptg >= 0x20 ? (ptg & 0x1F) | 0x20 : ptg;
    }

    /** A reference or area to deleted cells (tRefErr, tAreaErr, 3-D ones). */
    public static boolean isErr(byte ptg) {
        int b = base(ptg);
        return b == 0x2A || b == 0x2B || b == 0x3C || b == 0x3D;
    }

    /** A sub-expression token whose result is only known when it runs (tMemErr, tMemNoMem, tMemFunc, tMemNoMemN). */
    public static boolean isMemFuncToken(byte ptg) {
        int b = base(ptg);
        return b == 0x27 || b == 0x28 || b == 0x29 || b == 0x2F;
    }

    /** A function call (tFunc, tFuncVar). */
    public static boolean FL(byte ptg) {
        int b = base(ptg);
        return b == 0x21 || b == 0x22;
    }

    /** A logical constant (tBool). */
    public static boolean tBool(byte ptg) {
        return ptg == 0x1D;
    }

    /** A defined name (tName). */
    public static boolean item(byte ptg) {
        return base(ptg) == 0x23;
    }

    /** A pivot-table name (tSxName). */
    public static boolean tSxName(byte ptg) {
        return base(ptg) == 0x38;
    }

    /** The shared or array formula a cell points at (tExp). */
    public static boolean tExp(byte ptg) {
        return ptg == 0x01;
    }

    /** A name of another book (tNameX). */
    public static boolean SEC(byte ptg) {
        return base(ptg) == 0x39;
    }
}
