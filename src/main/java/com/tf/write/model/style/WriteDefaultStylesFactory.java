/*
 * Static native create() returns a WriteDefaultStyles, whose own constructor is protected.
 */
package com.tf.write.model.style;

import zenrefen.jni.ZenrefenStub;

public class WriteDefaultStylesFactory extends ZenrefenStub {
    protected WriteDefaultStylesFactory() {
    }

    public static native WriteDefaultStyles create();
}
