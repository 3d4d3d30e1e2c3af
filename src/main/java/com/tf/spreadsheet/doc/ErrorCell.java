/*
 * Stores one error byte with a style. getByte hands the byte back as it is, while getValue,
 * getString and getChars convert it through ErrorValue. setByte sets the style and the code
 * together, and clone copies both through the private constructor.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ErrorValue;

/**
 * Cell holding an error code such as #DIV/0!; its type code is 4.
 */
public final class ErrorCell extends AbstractStyleRef {

    private byte code;

    public ErrorCell(SheetDocument book, byte code, short style) {
        super(book, style);
        this.code = code;
    }

    private ErrorCell(ErrorCell other) {
        super(other);
        this.code = other.code;
    }

    @Override
    public final short getXfIndex() {
        return 4;
    }

    @Override
    public final boolean isError() {
        return true;
    }

    @Override
    public final byte getByte() {
        return code;
    }

    @Override
    public final Object getValue(SheetDocument book) {
        return ErrorValue.toValue(code);
    }

    @Override
    public final String getString(SheetDocument book) {
        // Built from the same ErrorValue.toChars result that getChars returns, so the two views of
        // the error give the same text.
        return new String(ErrorValue.toChars(code));
    }

    @Override
    public final char[] getChars(SheetDocument book) {
        return ErrorValue.toChars(code);
    }

    @Override
    public final void setByte(SheetDocument book, byte errorCode, short style) {
        super.setStyle(book, style);
        this.code = errorCode;
    }

    @Override
    public final Object clone() {
        return new ErrorCell(this);
    }
}
