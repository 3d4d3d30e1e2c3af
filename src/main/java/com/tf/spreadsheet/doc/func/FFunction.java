package com.tf.spreadsheet.doc.func;

/**
 * Base of the date and time functions: their result kind, whether they are volatile, and the
 * built-in number format their result is shown in.
 */
public abstract class FFunction extends AbstractFunction {

    /** built-in number format of the result (14 date, 22 date and time), 0 for none */
    public int formatIndex = 0;

    public abstract int getMinArgCount();

    public final int getMinArgs() {
        return getMinArgCount();
    }

    /** Whether the value changes without a change of its arguments (NOW, TODAY). */
    public boolean isVolatile() {
        return false;
    }

    public final boolean isVolatileOnly() {
        return isVolatile();
    }

    public boolean isArrayArgument() {
        return false;
    }

    public boolean isDateResult() {
        return formatIndex != 0;
    }

    public boolean isContextDependent() {
        return false;
    }
}
