package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GrayscaleEffect Class {Gray Scale Effect}
 */
public class DrawingMLCTGrayscaleEffect extends DrawingMLObject {
}
