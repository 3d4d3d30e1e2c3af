/*
 * Writes a picture element as three children in order: non-visual picture properties, the blip
 * fill through the calc-specific exporter, and shape properties. All three use this exporter's
 * namespace.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.ex.exporters.AbstractElementExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.NonVisualPictureExporter2;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;

import java.io.Writer;

public class CalcDrawingMLCTPictureTagExporter extends AbstractElementExporter {

    public CalcDrawingMLCTPictureTagExporter(String elemName, DrawingMLCTPicture object, String ns) {
        // The element name is always pic; the elemName argument is not passed on.
        super("pic", object, ns);
    }

    /**
     * No attributes are written on the pic element itself.
     */
    @Override
    protected void exportAttributes(Writer xmlStreamWriter) {
    }

    @Override
    protected void exportElements(Writer xmlStreamWriter) {

        // NonVisualPicture
        new NonVisualPictureExporter2(
        		((DrawingMLCTPicture) this.getObject()).getNvPicPr(), getNamespace()).export(xmlStreamWriter);

        // blipFill
        new CalcDrawingMLCTBlipFillPropertiesTagExporter(
        		"blipFill", ((DrawingMLCTPicture) this.getObject()).getBlipFill(), getNamespace()).export(xmlStreamWriter);

        ShapePropertiesExporter shapePropertiesExporter = new ShapePropertiesExporter(((DrawingMLCTPicture) this.getObject()).getSpPr(), getNamespace());
        shapePropertiesExporter.export(xmlStreamWriter);
    }

}
