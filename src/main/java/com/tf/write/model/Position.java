/*
 * Holds only the nested Bias type, which Range.create$ takes once for each end.
 */
package com.tf.write.model;

import zenrefen.jni.ZenrefenStub;

public interface Position {

  class Bias extends ZenrefenStub {

    protected Bias() {}

    /**
     * The only way shown to get a Bias, because the constructor is protected.
     */
    public static native Bias getForward();
    @Override
    public native String toString();

  }

}
