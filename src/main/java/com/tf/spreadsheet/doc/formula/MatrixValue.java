package com.tf.spreadsheet.doc.formula;

/**
 * An array result of the evaluator (an array constant, or an operator or function applied
 * element by element), with its operand class in the bits 0x60 (0x20 reference, 0x40 value,
 * 0x60 array).
 */
public final class MatrixValue implements ClassifiedValue {

    public Object[][] values;
    private byte valueClass;

    public MatrixValue(byte valueClass, Object[][] values) {
        this.valueClass = valueClass;
        this.values = values;
    }

    public MatrixValue(Object[][] values) {
        this((byte) 0x60, values);
    }

    @Override
    public boolean isReference() {
        return (valueClass & 0x60) == 0x40;
    }

    @Override
    public boolean isError() {
        return (valueClass & 0x60) == 0x60;
    }

    @Override
    public boolean isConvertible() {
        return (valueClass & 0x60) == 0x20;
    }

    @Override
    public byte getValueClass() {
        return valueClass;
    }

    /** Values from 96 up give the array class, 64 to 95 the value class, others the reference class. */
    @Override
    public void setValueClass(byte copiedState) {
        if (copiedState - 96 >= 0) {
            markDirty();
        } else if (copiedState - 64 >= 0) {
            clearState();
        } else {
            resetState();
        }
    }

    @Override
    public void markDirty() {
        valueClass = (byte) (valueClass & ~0x60 | 0x60);
    }

    @Override
    public void clearState() {
        valueClass = (byte) (valueClass & ~0x60 | 0x40);
    }

    @Override
    public void resetState() {
        valueClass = (byte) (valueClass & ~0x60 | 0x20);
    }
}
