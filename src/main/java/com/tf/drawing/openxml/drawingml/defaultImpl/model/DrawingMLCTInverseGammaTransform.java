package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_InverseGammaTransform Class {InverseGamma color transform}
 */
public class DrawingMLCTInverseGammaTransform extends DrawingMLObject {
}
