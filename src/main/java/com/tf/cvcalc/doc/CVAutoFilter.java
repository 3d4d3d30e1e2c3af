/*
 * An auto-filter object that reports its host-object type from native code to satisfy IHostObj;
 * its protected constructor limits creation to the package and subclasses.
 */
package com.tf.cvcalc.doc;

import zenrefen.jni.ZenrefenStub;

public class CVAutoFilter extends ZenrefenStub implements IHostObj {
    protected CVAutoFilter() {}

    @Override
    public native int getType();
}
