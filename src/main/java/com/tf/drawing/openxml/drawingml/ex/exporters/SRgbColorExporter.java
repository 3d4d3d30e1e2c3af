/*
 * Writes an sRGB color element with an optional val attribute, unwrapped once and skipped when
 * null. It is followed by one child per color transform, in iterator order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;

import java.io.Writer;
import java.util.Iterator;

public final class SRgbColorExporter extends AbstractElementExporter
{
    public SRgbColorExporter(String nodeName, DrawingMLCTSRgbColor color, String namespace)
    {
        // color must be non-null, because it is dereferenced while the constructor arguments are
        // evaluated. The last argument is true exactly when the color has no transforms, matching
        // the exporters here that write only attributes and pass true.
        super(nodeName, color, namespace, (color.getColorTransforms().hasNext() == false));
    }
    
    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTSRgbColor)getObject()).getVal() != null)
        {
            exportAttribute(writer, "val", ((DrawingMLCTSRgbColor)getObject()).getVal().value);
        }
    }
    
    @Override
    protected final void exportElements(Writer writer)
    {
        Iterator<DrawingMLEGColorTransform> iterator = ((DrawingMLCTSRgbColor)getObject()).getColorTransforms();
        while(iterator.hasNext())
        {
            new ColorTransformExporter(iterator.next(), getNamespace()).export(writer);
        }
    }
}
