package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.Copyable;

/**
 * 셀 값을 읽고 설정하기 위한 인터페이스입니다.
 */
public interface CellValue2 extends Copyable {

    /**
     * Create a derived object of this type from the passsed raw value.
     *
     * @param book The sheet.
     * @param raw Raw value.
     * @param style The style index.
     * @param isText raw value is a text value.
     * @return The derived cell value.
     */
    public abstract CellValue2 derive(SheetDocument book, int raw,
            short style, boolean isText);

    /**
     * Get String of this object.
     *
     * @param book The sheet.
     * @return The String vlaue of this object.
     */
    public abstract String getString(SheetDocument book);

    /**
     * Get formatted String of this object.
     *
     * @param book The sheet.
     * @param justified flag for justification
     * @return the formatted string of this object
     */
    public abstract String getFormattedString(SheetDocument book,
            boolean justified);

    /**
     * Set byte value.
     * @param book The sheet.
     * @param value The byte value.
     * @param style The style index.
     */
    public abstract void setByte(SheetDocument book, byte value, short style);

    /**
     * Set double value.
     * @param book The sheet.
     * @param value The double value.
     * @param style The style index.
     */
    public abstract void setDouble(SheetDocument book, double value, short style);

    /**
     * Set int value.
     * @param book The sheet.
     * @param value The int value.
     * @param style The style index.
     */
    public abstract void setInt(SheetDocument book, int value, short style);

    /**
     * Set RichText value.
     * @param book The sheet.
     * @param value The RichText value.
     * @param style The style index.
     */
    public abstract void setRichText(SheetDocument book, RichText value,
            short style);

    /**
     * Set boolean value.
     * @param book The sheet.
     * @param value The boolean value.
     * @param style The style index.
     */
    public abstract void setBoolean(SheetDocument book, boolean value,
            short style);

    /**
     * Set binary text data value.
     * @param book The sheet.
     * @param data The binary data.
     * @param length The length of data.
     * @param style The style index.
     */
    public abstract void setBlob(SheetDocument book, byte[] data, long length,
            short style);

    /**
     * Set text data value which has the name.
     * @param book The sheet.
     * @param data The binary data.
     * @param name The name of binary data.
     * @param style The style index.
     */
    public abstract void setNamedBlob(SheetDocument book, byte[] data,
            String name, short style);

    /**
     * Set the xf index.
     * @param index The xf index.
     */
    public abstract void setXfIndex(short index);

    /**
     * Get the cached value.
     * @param book The model.
     * @return the value
     */
    public abstract Object getValue(SheetDocument book);

    /**
     * Return xfindex. xf index will be style attributes in Sheet of cell
     *
     * @return short xf index that represents style of this cell
     */
    public abstract short getXfIndex();

    /**
     * @return the index of the cell's style in the document's style table
     */
    public abstract short getStyleIndex();

    /**
     * Sets the index of the cell's style.
     * @param style The style index.
     */
    public abstract void setStyleIndex(short style);

    /**
     * @return boolean True if the cell holds only a style and no value
     */
    public abstract boolean isStyleOnly();

    /**
     * Get the display text for this value.
     *
     * @return The string.
     */
    public abstract String getDisplayText(SheetDocument book);

    /**
     * Returns the display text for this value as chars.
     *
     * @param book The sheet.
     * @return The char[] of display text.
     */
    public abstract char[] getChars(SheetDocument book);

    /**
     * @return boolean True if its empty
     */
    public abstract boolean isEmpty();

    /**
     * @return boolean True if its a formula
     */
    public abstract boolean isFormula();

    /**
     * @return boolean True if its a number
     */
    public abstract boolean isNumber();

    /**
     * @return boolean True if its a text
     */
    public abstract boolean isText();

    /**
     * @return boolean True if its a boolean
     */
    public abstract boolean isBoolean();

    /**
     * @return boolean True if its an Error
     */
    public abstract boolean isError();

    /**
     * @return boolean True if its a Date
     */
    public abstract boolean isDate();

    /**
     * @return double retrieve rawData as double;
     */
    public abstract double getNumber();

    /**
     * @return int retrieve rawData as int
     */
    public abstract int getInt();

    /**
     * @return byte retrieve rawData as byte
     */
    public abstract byte getByte();

    /**
     * @return boolean retrieve rawData as boolean
     */
    public abstract boolean getBoolean();

    /**
     * @return byte[] retrieve rawData as binary data
     */
    public abstract byte[] getBytes();

    /** A cell that holds only a style. */
    default boolean isBlank() {
        return isStyleOnly();
    }

    default boolean isNumeric() {
        return isNumber();
    }

    default double getNumericValue() {
        return getNumber();
    }

    default double getNumberValue() {
        return getNumber();
    }

    default double getDoubleValue() {
        return getNumber();
    }

    default boolean getBooleanValue() {
        return getBoolean();
    }

    default byte getErrorCode() {
        return getByte();
    }

    default String getText(SheetDocument book) {
        return getString(book);
    }

    default String getStringValue(SheetDocument book) {
        return getString(book);
    }

    default String getText(SheetDocument book, boolean justified) {
        return getFormattedString(book, justified);
    }

}
