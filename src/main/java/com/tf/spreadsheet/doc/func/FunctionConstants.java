package com.tf.spreadsheet.doc.func;

/**
 * Use this class to get pre-defined objects.
 */
public interface FunctionConstants {

    // constants for numeric data
    public static final Double ZERO = new Double(0);
    /**
     * Shared instances; callers compare against them but should never mutate their meaning.
     */
    public static final Double ONE = new Double(1);

    // constants for boolean data
    public static final Boolean TRUE_VALUE = Boolean.TRUE;
    public static final Boolean FALSE_VALUE = Boolean.FALSE;

    // pre-constructed function exceptions
    public static final FunctionException ERR_VALUE = new FunctionException((byte) 6);
    public static final FunctionException ERR_ARG = new FunctionException((byte) 2);
    public static final FunctionException ERR_DIV0 = new FunctionException((byte) 3);
    public static final FunctionException ERR_NA = new FunctionException((byte) 5);

    public static final Object NOTHING = null;
}
