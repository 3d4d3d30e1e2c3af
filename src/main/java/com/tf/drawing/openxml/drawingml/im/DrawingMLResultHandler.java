package com.tf.drawing.openxml.drawingml.im;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GraphicHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ThemeHandler;

/**
 * Receives the results of the top-level elements that a {@link DrawingMLSaxHandler} reads: the
 * theme of a "theme" element and the picture context of a "graphic" element. Importers extend it
 * to apply other elements to their own shapes.
 */
public class DrawingMLResultHandler extends TagHandler {

    private DrawingMLSaxHandler owner = null;

    public DrawingMLResultHandler(DrawingMLSaxHandler owner) {
        super(null);
        this.owner = owner;
    }

    @Override
    public void notifyElementEnd(String markerValue, TagHandler child) {
        if (child instanceof ThemeHandler) {
            owner.theme = (DrawingMLCTOfficeStyleSheet) child.getObject();
        } else if (child instanceof GraphicHandler) {
            owner.shapeContext = ((GraphicHandler) child).getPictureContext();
        }
    }
}
