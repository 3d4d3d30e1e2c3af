/*
 * Writes a line properties element. The w, cap, cmpd and algn values become attributes, then the
 * fill, dash, join, head end, tail end and extension list become children, each through its own
 * exporter. The order of the export calls sets the order of the child elements in the output.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;

import java.io.Writer;

public final class LinePropertiesExporter extends AbstractElementExporter {

    public LinePropertiesExporter(String prefix, DrawingMLCTLineProperties line, String currentNS) {
        super(prefix, line, currentNS);
    }

    @Override
    protected final void exportAttributes(Writer writer) {

        // Only w is null-checked, because it must be unwrapped through two value holders. cap,
        // cmpd and algn are passed as their getters return them.
        if (((DrawingMLCTLineProperties) getObject()).getW() != null) {
            exportAttribute(writer, "w", ((DrawingMLCTLineProperties) getObject()).getW().value.value);
        }
        exportAttribute(writer, "cap", ((DrawingMLCTLineProperties) getObject()).getCap());
        exportAttribute(writer, "cmpd", ((DrawingMLCTLineProperties) getObject()).getCmpd());
        exportAttribute(writer, "algn", ((DrawingMLCTLineProperties) getObject()).getAlgn());
    }

    @Override
    protected final void exportElements(Writer writer) {

        new LineFillExporter(((DrawingMLCTLineProperties) getObject()).getEGLineFillProperties(), this.getNamespace()).export(writer);
        // Dash properties get the literal "a" where the other children get this exporter's
        // namespace. Dash output therefore keeps that value even when the line is written under
        // another namespace.
        new LineDashExporter(((DrawingMLCTLineProperties) getObject()).getEGLineDashProperties(), "a").export(writer);
        new LineJoinExporter(((DrawingMLCTLineProperties) getObject()).getEGLineJoinProperties(), this.getNamespace()).export(writer);
        // The same LineEndExporter class writes both ends; only the headEnd and tailEnd element
        // names tell them apart.
        new LineEndExporter("headEnd", ((DrawingMLCTLineProperties) getObject()).getHeadEnd(), this.getNamespace()).export(writer);
        new LineEndExporter("tailEnd", ((DrawingMLCTLineProperties) getObject()).getTailEnd(), this.getNamespace()).export(writer);
        new ExtensionListExporter("extLst", ((DrawingMLCTLineProperties) getObject()).getExtLst(), this.getNamespace()).export(writer);
    }
}
