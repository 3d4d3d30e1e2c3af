package com.tf.show.doc.text;

import zenrefen.jni.ZenrefenStub;

public interface Position {

    /**
     * Bias objects come from the native side through the two getters.
     */
    public static class Bias extends ZenrefenStub {
        protected Bias() {
        }

        public static native Bias getBackward();

        public static native Bias getForward();

    }// end of class

}
