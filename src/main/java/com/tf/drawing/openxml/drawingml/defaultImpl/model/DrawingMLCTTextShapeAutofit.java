package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextShapeAutofit Class {Shape AutoFit}
 */
public class DrawingMLCTTextShapeAutofit extends DrawingMLObject {
}
