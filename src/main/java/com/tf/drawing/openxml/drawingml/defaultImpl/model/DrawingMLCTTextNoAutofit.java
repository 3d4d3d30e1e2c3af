package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextNoAutofit Class {No AutoFit}
 */
public class DrawingMLCTTextNoAutofit extends DrawingMLObject {
}
