package com.tf.write.model.util;

import com.tf.write.model.Story;

import zenrefen.jni.ZenrefenStub;

/**
 * Table construction helpers, implemented natively.
 */
public class TableUtilities extends ZenrefenStub {

    /**
     * Protected so the class is reached only through its static methods.
     */
    protected TableUtilities() {
        // ignore.
    }

    /**
     * @param story
     * @param rows
     * @param columns
     * @param insWidth
     */
    public static native Story.Element createTableElement(Story story, int rows, int columns, int insWidth);
}
