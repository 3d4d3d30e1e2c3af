/*
 * Hands a geometry model and namespace to GeometryExporter unchanged, adding no behavior of its
 * own.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.openxml.drawingml.ex.exporters.GeometryExporter;

public class CalcDrawingMLEGGeometryTagExporter extends GeometryExporter{

    public CalcDrawingMLEGGeometryTagExporter(DrawingMLEGGeometry object, String ns) {
        super(object, ns);
    }
}
