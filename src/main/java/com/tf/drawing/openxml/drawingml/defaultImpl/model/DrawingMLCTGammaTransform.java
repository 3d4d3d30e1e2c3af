package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GammaTransform Class {Gamma color transform}
 */
public class DrawingMLCTGammaTransform extends DrawingMLObject {
}
