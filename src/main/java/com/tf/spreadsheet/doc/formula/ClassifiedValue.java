/*
 * Contract for formula values carrying a class byte that FormulaUtils reads, and overwrites when
 * it is 0 or isConvertible returns true.
 */
package com.tf.spreadsheet.doc.formula;

public interface ClassifiedValue
{

    public abstract boolean isReference();

    public abstract boolean isError();

    public abstract byte getValueClass();

    public abstract void setValueClass(byte byte0);

    public abstract void markDirty();

    public abstract void clearState();

    public abstract void resetState();

    public abstract boolean isConvertible();
}
