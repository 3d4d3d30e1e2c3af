package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.formula.ClassifiedValue;

/**
 * A range or region as an operand of a formula: it keeps its token class (reference 0x20,
 * value 0x40 or array 0x60 in the bits 0x60 of its token type), and answers the
 * {@link ClassifiedValue} view from it.
 */
public interface ClassifiedRange extends ClassifiedValue {

    void setTokenClass(byte valueClass);

    void setArrayClass();

    void setValueClass();

    void setReferenceClass();

    boolean isReferenceClass();

    boolean isValueClass();

    boolean isArrayClass();

    byte getTokenType();

    @Override
    default boolean isConvertible() {
        return isReferenceClass();
    }

    @Override
    default boolean isReference() {
        return isValueClass();
    }

    @Override
    default boolean isError() {
        return isArrayClass();
    }

    @Override
    default byte getValueClass() {
        return getTokenType();
    }

    @Override
    default void setValueClass(byte valueClass) {
        setTokenClass(valueClass);
    }

    @Override
    default void markDirty() {
        setArrayClass();
    }

    @Override
    default void clearState() {
        setValueClass();
    }

    @Override
    default void resetState() {
        setReferenceClass();
    }
}
