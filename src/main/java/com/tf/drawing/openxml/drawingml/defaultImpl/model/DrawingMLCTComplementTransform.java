package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ComplementTransform Class {Complement color transform}
 */
public class DrawingMLCTComplementTransform extends DrawingMLObject {
}
