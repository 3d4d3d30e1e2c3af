package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaCeilingEffect Class {Alpha Ceiling Effect}
 */
public class DrawingMLCTAlphaCeilingEffect extends DrawingMLObject {
}
