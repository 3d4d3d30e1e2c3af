/*
 * Shape list whose get, size, add, remove and rangeSelected methods are all implemented natively.
 * BOUND_SHPAE and BOUND_SELECTION name the false and true values of a boolean bounds choice.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.drawing.ShapeRange;

import zenrefen.jni.ZenrefenStub;

public class ShapeMgr extends ZenrefenStub implements IShapeList {
    public static final boolean BOUND_SHPAE = false
        , BOUND_SELECTION = true;

    protected ShapeMgr() {
    }

    @Override
    public native IShape get(int location);

    @Override
    public native int size();

    @Override
    public native void add(IShape shape);

    @Override
    public native boolean remove(IShape shape);

    @Override
    public native ShapeRange rangeSelected();
}
