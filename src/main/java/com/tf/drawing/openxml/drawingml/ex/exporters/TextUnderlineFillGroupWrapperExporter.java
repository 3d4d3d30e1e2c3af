/*
 * Writes a wrapper element whose only content is its fill group, passed under this element's
 * namespace to FillPropertiesExporter, which is given no element name.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextUnderlineFillGroupWrapper;

import java.io.Writer;

/**
 * an exporter of CT_TextUnderlineFillGroupWrapper
 *
 */
public final class TextUnderlineFillGroupWrapperExporter extends AbstractElementExporter {

    public TextUnderlineFillGroupWrapperExporter(String elementName,
            DrawingMLCTTextUnderlineFillGroupWrapper target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportElements(Writer out) {
        new FillPropertiesExporter(((DrawingMLCTTextUnderlineFillGroupWrapper)getObject())._EG_FillProperties, getNamespace()).export(out);
    }
}
