/*
 * Writes the id, name, descr and hidden attributes of a non-visual drawing properties element,
 * each only when its model value is non-null. Unlike its siblings, the class and its attribute
 * method are public and not final, so a subclass can override the attribute output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;

import java.io.Writer;

public class NonVisualDrawingPropsExporter extends AbstractElementExporter {

    public NonVisualDrawingPropsExporter(String prefix, DrawingMLCTNonVisualDrawingProps nonVisualDrawingProps, String currentNS) {
        super(prefix, nonVisualDrawingProps, currentNS, true);
    }

    @Override
    public void exportAttributes(Writer writer) {

        // id is unwrapped through its value field, while the other three are passed as their
        // getters return them. Each unbraced if governs only the single statement after it.
        if (((DrawingMLCTNonVisualDrawingProps) getObject()).getId() != null)
            exportAttribute(writer, "id", ((DrawingMLCTNonVisualDrawingProps) getObject()).getId().value);
        if (((DrawingMLCTNonVisualDrawingProps) getObject()).getName() != null)
            exportAttribute(writer, "name", ((DrawingMLCTNonVisualDrawingProps) getObject()).getName());
        if (((DrawingMLCTNonVisualDrawingProps) getObject()).getDescr() != null)
            exportAttribute(writer, "descr", ((DrawingMLCTNonVisualDrawingProps) getObject()).getDescr());
        if (((DrawingMLCTNonVisualDrawingProps) getObject()).getHidden() != null)
            exportAttribute(writer, "hidden", ((DrawingMLCTNonVisualDrawingProps) getObject()).getHidden());
    }
}
