package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextNoBullet Class
 */
public class DrawingMLCTTextNoBullet extends DrawingMLObject {
}
