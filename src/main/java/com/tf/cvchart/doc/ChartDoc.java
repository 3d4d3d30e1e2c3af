package com.tf.cvchart.doc;

/**
 * A chart document.
 */
public class ChartDoc extends zenrefen.jni.ZenrefenStub {
    /**
     * Protected; chart documents are created on the native side and only passed through Java.
     */
    protected ChartDoc() {}

}
