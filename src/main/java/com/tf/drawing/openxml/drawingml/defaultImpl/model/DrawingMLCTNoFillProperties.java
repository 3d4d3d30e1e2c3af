package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_NoFillProperties: no fill.
 *
 * ELEMENT NAME : a:noFill
 */
public class DrawingMLCTNoFillProperties extends DrawingMLObject {
}
