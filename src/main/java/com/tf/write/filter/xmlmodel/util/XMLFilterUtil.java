/*
 * Constants for the filter mode and a static native call that sets the mode.
 */
package com.tf.write.filter.xmlmodel.util;

import zenrefen.jni.ZenrefenStub;

/**
 * A class that can handle filter mode.
 */
public class XMLFilterUtil extends ZenrefenStub {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_XML = 1;
    public static final int MODE_DOCX = 2;

    protected XMLFilterUtil() {}

    /**
     * Takes an int such as MODE_NORMAL, MODE_XML or MODE_DOCX; nothing on the Java side checks the
     * value.
     */
    public static native void setMode(int mode);

}
