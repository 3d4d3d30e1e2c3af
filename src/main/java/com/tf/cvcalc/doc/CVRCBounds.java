/*
 * Row-and-column bounds built natively by create$ from eight ints and read back through native
 * getters as two row-column pairs with their offsets. Row and column indices come back as int,
 * while the four offsets come back as short.
 */
package com.tf.cvcalc.doc;

import zenrefen.jni.ZenrefenStub;

public class CVRCBounds extends ZenrefenStub {
    protected CVRCBounds() {}

    public static native CVRCBounds create$(int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8);

    public native int getCol1();

    public native int getCol2();

    public native short getColOffset1();

    public native short getColOffset2();

    public native int getRow1();

    public native int getRow2();

    public native short getRowOffset1();

    public native short getRowOffset2();
}
