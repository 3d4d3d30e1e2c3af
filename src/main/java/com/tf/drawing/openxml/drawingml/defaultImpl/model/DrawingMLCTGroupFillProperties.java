package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_GroupFillProperties Class {Group Fill}
 */
public class DrawingMLCTGroupFillProperties extends DrawingMLObject {
}
