/*
 * Implements IDrawingContainer with every method native. Shape lookup, the shape list, the
 * background, ID tracking and shape creation are therefore all answered by native code.
 */
package com.tf.cvchart.doc;

public class MSODrawingContainer extends zenrefen.jni.ZenrefenStub implements com.tf.drawing.IDrawingContainer {
    protected MSODrawingContainer() {}


    @Override
    public native com.tf.drawing.IDrawingGroupContainer getDrawingGroupContainer();
    @Override
    public native com.tf.drawing.IShape findShape(long shapeId);
    @Override
    public native com.tf.drawing.IShapeList getShapeList();
    @Override
    public native com.tf.drawing.IShape getBackground();
    @Override
    public native int getLastShapeID();
    /**
     * This returns long while getLastShapeID returns int, so widen the int before comparing the
     * two.
     */
    @Override
    public native long increaseLastShapeID();
    @Override
    public native com.tf.drawing.IShape create(int shapetype, boolean needTextBox, boolean needClientTextBox);
}
