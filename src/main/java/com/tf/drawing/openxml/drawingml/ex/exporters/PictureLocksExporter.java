/*
 * Writes a picLocks element whose only attribute is noChangeAspect, read straight from the model
 * field and left out when null. It passes true as the last base constructor argument, as the other
 * exporters here that write only attributes do.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

import java.io.Writer;

public final class PictureLocksExporter extends AbstractElementExporter
{
    public PictureLocksExporter(DrawingMLCTPictureLocking locking, String namespace)
    {
        super("picLocks", locking, namespace, true);
    }

    @Override
    protected final void exportAttributes(Writer writer)
    {
        if(((DrawingMLCTPictureLocking)getObject()).noChangeAspect != null)
        {
            exportAttribute(writer, "noChangeAspect", ((DrawingMLCTPictureLocking)getObject()).noChangeAspect);
        }
    }
}
