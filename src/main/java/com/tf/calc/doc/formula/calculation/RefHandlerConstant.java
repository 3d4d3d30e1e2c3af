/*
 * Byte constants in two groups: operation kinds numbered 0 to 3 and directions numbered 4 to 7, so
 * no value appears in both groups.
 */
package com.tf.calc.doc.formula.calculation;

public abstract interface RefHandlerConstant
{

    public final static byte IMPORT            = 0;
    public final static byte DELETE            = 1;
    public final static byte ADD               = 2;
    public final static byte MASSIVE_ADD       = 3;
    
    public final static byte UP           = 4;
    public final static byte DOWN         = 5;
    public final static byte LEFT         = 6;
    public final static byte RIGHT        = 7;
    
    /**
     * Stored as a byte, so any new value must stay within -128 to 127.
     */
    public final static byte MASSIVE_ROW_COUNT = 100; 
}
