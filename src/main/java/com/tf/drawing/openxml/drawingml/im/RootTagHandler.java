package com.tf.drawing.openxml.drawingml.im;

/**
 * The ancestor of the top-level handlers of a {@link DrawingMLSaxHandler}: takes the results of
 * the root elements (a theme, a graphic's picture) into the sax handler.
 */
class RootTagHandler extends DrawingMLResultHandler {

    RootTagHandler(DrawingMLSaxHandler owner) {
        super(owner);
    }
}
