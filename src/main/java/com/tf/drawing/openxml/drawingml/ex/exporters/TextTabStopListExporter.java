/*
 * Writes a tab list element holding one tab child per entry in the tabs list, each written by
 * TextTabStopExporter with this element's namespace.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStopList;

import java.io.Writer;

/**
 * an exporter of CT_TextTabStopList
 *
 */
public final class TextTabStopListExporter extends AbstractElementExporter {

    public TextTabStopListExporter(String elementName,
            DrawingMLCTTextTabStopList target, String namespace) {
        super(elementName, target, namespace);
    }

    @Override
    protected final void exportElements(Writer out) {
        // List order becomes output order, and an empty list writes no tab children.
        for(DrawingMLCTTextTabStop element : ((DrawingMLCTTextTabStopList)getObject()).tabs){
            new TextTabStopExporter("tab", element, getNamespace()).export(out);
        }
    }

}
