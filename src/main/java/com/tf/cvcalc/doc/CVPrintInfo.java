/*
 * Print settings holder that exposes only a native query of the grid flag.
 */
package com.tf.cvcalc.doc;

import zenrefen.jni.ZenrefenStub;

public class CVPrintInfo extends ZenrefenStub {
    public native boolean isGrid();
}
