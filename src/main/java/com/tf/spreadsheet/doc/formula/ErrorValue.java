package com.tf.spreadsheet.doc.formula;

/**
 * An error value such as #DIV/0!. It is made from its error index (see {@link ErrorCodes});
 * cells and token streams hold the stored code, which the static methods convert.
 */
public final class ErrorValue implements NamedToken, ErrorCodes {

    private final byte index;

    public ErrorValue(byte index) {
        this.index = index;
    }

    /** The error index of a stored code; an unknown code counts as #VALUE!. */
    public static byte toErrorCode(byte code) {
        int c = code & 0xFF;
        if (c < ERROR_INDEX.length && ERROR_INDEX[c] >= 0) {
            return ERROR_INDEX[c];
        }
        return 2;
    }

    /** The stored code of an error index. */
    public static byte toErrorCode(int index) {
        return ERROR_CODES[index];
    }

    /** The stored code of an error text such as "#N/A"; an unknown text counts as #VALUE!. */
    public static byte toErrorCode(String text) {
        for (int i = 0; i < TokenNames.names.length; i++) {
            if (new String(TokenNames.names[i]).equalsIgnoreCase(text)) {
                return ERROR_CODES[i];
            }
        }
        return ERROR_CODES[2];
    }

    public static byte mapCode(byte code) {
        return toErrorCode(code);
    }

    public static byte forCellError(byte code) {
        return toErrorCode(code);
    }

    public static byte valueOf(byte code) {
        return toErrorCode(code);
    }

    public static byte getCode(int index) {
        return ERROR_CODES[index];
    }

    /** The error value of an error index. */
    public static ErrorValue valueOf(int index) {
        return new ErrorValue((byte) index);
    }

    /** The error value of a stored code. */
    public static ErrorValue fromCode(byte code) {
        return new ErrorValue(toErrorCode(code));
    }

    public static ErrorValue of(byte code) {
        return fromCode(code);
    }

    public static Object toValue(byte code) {
        return fromCode(code);
    }

    /** The text of a stored code. */
    public static char[] toChars(byte code) {
        return TokenNames.names[toErrorCode(code)];
    }

    public static char[] getErrorText(byte code) {
        return toChars(code);
    }

    public static String getText(byte code) {
        return new String(toChars(code));
    }

    /** @return the stored code */
    public byte getCode() {
        return ERROR_CODES[index];
    }

    public byte getErrorCode() {
        return getCode();
    }

    public byte getValue() {
        return getCode();
    }

    @Override
    public byte getCategory() {
        return getCode();
    }

    /** @return the error index */
    @Override
    public byte getType2() {
        return expressionTypes[tokenIds[index]];
    }

    @Override
    public String getName() {
        return new String(TokenNames.names[tokenIds[index]]);
    }

    public String getText() {
        return getName();
    }

    public String getErrorText() {
        return getName();
    }

    @Override
    public int compareTo(Object o) {
        return index - ((NamedToken) o).getType2();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorValue && ((ErrorValue) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return getName();
    }
}
