/*
 * Writes a relative offset effect element under a caller-given name, adding no attributes or
 * children beyond what the base exporter writes.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeOffsetEffect;

public final class RelativeOffsetEffectExporter extends AbstractElementExporter
{
    public RelativeOffsetEffectExporter(String nodeName, DrawingMLCTRelativeOffsetEffect effect, String namespace)
    {
        super(nodeName, effect, namespace);
    }
}
