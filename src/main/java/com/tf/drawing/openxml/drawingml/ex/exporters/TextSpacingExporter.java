/*
 * Writes a DrawingML text spacing element whose single held child is written as either a percent
 * or a point spacing element, using this exporter's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacing;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPoint;

import java.io.Writer;

/**
 * an exporter of CT_TextSpacing
 *
 */
public final class TextSpacingExporter extends AbstractElementExporter {

    public TextSpacingExporter(String elementName,
            DrawingMLCTTextSpacing target, String namespace) {
        super(elementName, target, namespace);
    }

    /**
     * CT_TextSpacing holds a choice between a percent and a point value, chosen here by runtime
     * type.
     */
    @Override
    protected final void exportElements(Writer out) {
        // The object field holds the chosen variant; a null value fails both instanceof tests and
        // reaches the final branch.
        Object child = ((DrawingMLCTTextSpacing)getObject()).object;
        if(child instanceof DrawingMLCTTextSpacingPercent){
            DrawingMLCTTextSpacingPercent obj = (DrawingMLCTTextSpacingPercent)child;
            // The percent form is written as a nested spcPct element under the same namespace.
            new TextSpacingPercentExporter("spcPct", obj, getNamespace()).export(out);
        }else if(child instanceof DrawingMLCTTextSpacingPoint){
            DrawingMLCTTextSpacingPoint obj = (DrawingMLCTTextSpacingPoint)child;
            // The point form becomes a nested spcPts element.
            new TextSpacingPointExporter("spcPts", obj, getNamespace()).export(out);
        }else{
            // Any other child type falls back to the inherited element export.
            super.exportElements(out);
        }
    }

}
