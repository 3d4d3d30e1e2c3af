package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_InverseTransform Class {Inverse color transform}
 */
public class DrawingMLCTInverseTransform extends DrawingMLObject {
}
