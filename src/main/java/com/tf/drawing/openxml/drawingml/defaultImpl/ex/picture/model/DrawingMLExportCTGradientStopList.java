/*
 * Wraps each gradient color element of colorElements in a DrawingMLExportCTGradientStop that
 * shares this list's bundle and shape, then returns an iterator over them in list order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawingMLExportCTGradientStopList extends DrawingMLCTGradientStopList {
    public List colorElements = null;
    IShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTGradientStopList(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final Iterator iterateStops() {
        // A new list is built on each call. colorElements must be non-null and hold only
        // GradientColorElement objects, and an empty list gives an empty iterator.
        ArrayList stops = new ArrayList();
        for (Object obj : colorElements) {
            GradientColorElement elem = (GradientColorElement)obj;
            DrawingMLExportCTGradientStop gradientStop = new DrawingMLExportCTGradientStop(context);
            gradientStop.gradColorElement = elem;
            gradientStop.shape = shape;
            stops.add(gradientStop);
        }
        return stops.iterator();
    }
}
