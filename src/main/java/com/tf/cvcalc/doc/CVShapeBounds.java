/*
 * Shape bounds that wrap a CVRCBounds. create$ builds one from row-column bounds, getRcBounds and
 * getRcBoundsSequence read those bounds back, and toRectangle turns them into a java.awt.Rectangle
 * for a given shape. The static calcXInPrint and calcYInPrint compute a print coordinate from a
 * from-to span, an offset, a sheet and a zoom ratio. All of this work runs in native code.
 */
package com.tf.cvcalc.doc;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.spreadsheet.doc.ASheet;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class CVShapeBounds extends ZenrefenStub implements IClientBounds, RectConvertible {
    protected CVShapeBounds() {}

    public static native CVShapeBounds create$(CVRCBounds rcBounds);

    public static native double calcXInPrint(int from, int to, int offset, ASheet sheet, float zoomRatio);

    public static native double calcYInPrint(int from, int to, int offset, ASheet sheet, float zoomRatio);

    public native CVRCBounds getRcBounds();

    public native int[] getRcBoundsSequence();

    @Override
    public native Rectangle toRectangle(IShape iShape);
}
