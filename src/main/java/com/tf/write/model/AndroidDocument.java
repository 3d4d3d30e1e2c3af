/*
 * Extends Document with selection handling: the selection type, input run properties, the current
 * story, and selecting by offsets or by Range objects. OnSelectionChangeListener declares no
 * methods, so this class needs nothing more to be passed to
 * Selection.addOnSelectionChangeListener.
 */
package com.tf.write.model;

import com.tf.write.model.properties.RunProperties;

/**
 * A class that manages document data.
 */
public class AndroidDocument extends Document implements com.tf.write.model.OnSelectionChangeListener {

    protected AndroidDocument() {}

    /**
     * A static factory that code outside the package uses, because the constructor is protected.
     */
    public static native AndroidDocument create$();

    public native Story getCurrentStory();

    public native int getSelectionType();

    public native RunProperties getInputRunProperties();

    public native boolean isCaretOnHeaderFooter();

    public native void setSelectionType(int type);

    public native void setInputRunProperties(RunProperties prop);

    public native boolean isShapeSelected();

    public native Selection getSelection();

    public native void select(int start, int end);

	public native void select(Range range);

	public native void select(Range magicRange, Range range, boolean flag);
}
