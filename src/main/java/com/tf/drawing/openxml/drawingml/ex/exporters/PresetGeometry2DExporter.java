/*
 * Writes a prstGeom element that always uses the namespace prefix a, ignoring the caller's
 * context. It carries a prst attribute and an avLst guide list child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;

import java.io.Writer;

public final class PresetGeometry2DExporter extends AbstractElementExporter
{
    public PresetGeometry2DExporter(DrawingMLCTPresetGeometry2D presetGeometry2D)
    {
        super("prstGeom", presetGeometry2D, "a");
    }

    @Override
    protected final void exportAttributes(Writer writer)
    {
        // A null preset falls back to rect, so prst is written on every call. For example, a model
        // with no preset yields prst set to rect.
        if(((DrawingMLCTPresetGeometry2D)getObject()).getPrst() != null)
        {
            exportAttribute(writer, "prst", ((DrawingMLCTPresetGeometry2D)getObject()).getPrst());
        }
        else
        {
            exportAttribute(writer, "prst", "rect");
        }
    }

    @Override
    protected final void exportElements(Writer writer)
    {
        new GeomGuideListExporter("avLst", ((DrawingMLCTPresetGeometry2D)getObject()).getAvLst(), getNamespace()).export(writer);
    }
}
