package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaFloorEffect Class {Alpha Floor Effect}
 */
public class DrawingMLCTAlphaFloorEffect extends DrawingMLObject {
}
