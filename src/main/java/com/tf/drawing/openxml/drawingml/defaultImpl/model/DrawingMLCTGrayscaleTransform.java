package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GrayscaleTransform Class {Grayscale color transform}
 */
public class DrawingMLCTGrayscaleTransform extends DrawingMLObject {
}
