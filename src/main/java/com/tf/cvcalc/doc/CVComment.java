/*
 * A cell comment with default size constants of 130 wide by 80 high, and a native static test of
 * whether a given shape is a comment.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

public class CVComment extends ZenrefenStub {
    public static final int DEFAULT_HEIGHT = 80;
    public static final int DEFAULT_WIDTH = 130;

    protected CVComment() {}

    public static native boolean isComment(IShape shape);
}
