package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_Path2DClose Class
 * {Close Shape Path}
 */
public class DrawingMLCTPath2DClose extends DrawingMLObject {
}
