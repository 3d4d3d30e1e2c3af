/*
 * Writes a text run element with two children in a fixed order: the run properties as rPr, then
 * the text as a t element. Both are read from public fields of the run model and share this
 * namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;

import java.io.Writer;

public final class RegularTextRunExporter extends AbstractElementExporter
{
    public RegularTextRunExporter(String nodeName, DrawingMLCTRegularTextRun run, String namespace)
    {
        super(nodeName, run, namespace);
    }

    @Override
    protected final void exportElements(Writer writer)
    {
        new TextCharacterPropertiesExporter("rPr", ((DrawingMLCTRegularTextRun)getObject()).rPr, getNamespace()).export(writer);
        new StringElementExporter("t", ((DrawingMLCTRegularTextRun)getObject()).t, getNamespace()).export(writer);
    }
}
