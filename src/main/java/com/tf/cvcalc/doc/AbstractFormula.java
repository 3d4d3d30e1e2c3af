/*
 * Exposes a formula's content as a byte array, read through a native method.
 */
package com.tf.cvcalc.doc;

import zenrefen.jni.ZenrefenStub;

public class AbstractFormula extends ZenrefenStub {
    public native byte[] getFormula();
}
