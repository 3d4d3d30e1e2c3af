/*
 * Exports the bgFillStyleLst element, whose children are one fill-properties group for each entry
 * of the model's fill list, written in list order.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBackgroundFillStyleList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;

import java.io.Writer;
import java.util.Iterator;

/**
 * CT_BackgroundFillStyleList
 */
public final class BackgroundFillStyleListExporter extends AbstractElementExporter {

    /**
     * Constructor.
     * @param elem  The object to be exported
     * @param namespace  The namespace
     */
    public BackgroundFillStyleListExporter(DrawingMLCTBackgroundFillStyleList elem, String namespace) {
        // The tag name is fixed here, so callers supply only the model and the namespace.
        super("bgFillStyleLst", elem, namespace);
    }

    /**
     * @see com.tf.drawing.openxml.drawingml.ex.exporters.AbstractElementExporter#exportElements(java.io.Writer)
     */
    @Override
    protected final void exportElements(Writer writer) {
        // The list is used without a null check, so it must exist, and an empty list gives the
        // element no children. Each entry is cast to DrawingMLEGFillProperties, so an entry of
        // another type throws ClassCastException.
        Iterator iterator = ((DrawingMLCTBackgroundFillStyleList)getObject())._EG_FillPropertiess.iterator();
        while (iterator.hasNext()) {
            DrawingMLEGFillProperties obj = (DrawingMLEGFillProperties) iterator.next();
            FillPropertiesExporter fillProperties = new FillPropertiesExporter(obj, getNamespace());
            fillProperties.export(writer);
        }
    }
}
