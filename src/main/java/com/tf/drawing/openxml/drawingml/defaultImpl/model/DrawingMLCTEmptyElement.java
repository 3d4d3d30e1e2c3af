package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_EmptyElement, which has no content.
 */
public class DrawingMLCTEmptyElement extends DrawingMLObject {
}
