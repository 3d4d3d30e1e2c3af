/*
 * Writes a preset color element. Its val attribute comes from a public model field and is written
 * with no null check, followed by one child per color transform in list order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class PresetColorExporter extends AbstractElementExporter
{
    public PresetColorExporter(String nodeName, DrawingMLCTPresetColor color, String namespace)
    {
        super(nodeName, color, namespace);
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        exportAttribute(writer, "val", ((DrawingMLCTPresetColor)getObject()).val);
    }

    @Override
    protected final void exportElements(Writer writer)
    {
        // Each transform gets its own ColorTransformExporter sharing this namespace, and an empty
        // list writes no children.
        Iterator<DrawingMLEGColorTransform> iterator = ((DrawingMLCTPresetColor)getObject())._EG_ColorTransforms.iterator();
        while(iterator.hasNext())
        {
            new ColorTransformExporter(iterator.next(), getNamespace()).export(writer);
        }
    }
}
