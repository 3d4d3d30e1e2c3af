/*
 * create$ builds an IClientTextbox from an IShape, and setTextBoxStory then gives it an int story
 * ID of the kind Story.getID returns.
 */
package com.tf.write.model;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

/**
 * IClientTextBox implementation for Write.
 */
public class DrawingClientTextBox extends ZenrefenStub implements IClientTextbox, ClientTextbox {

	protected DrawingClientTextBox() {}

	public static native DrawingClientTextBox create$(IShape shape);
    /**
     * Takes an int story ID rather than a Story object.
     */
    public native void setTextBoxStory(int storyId);

}
