package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletColorFollowText Class
 */
public class DrawingMLCTTextBulletColorFollowText extends DrawingMLObject {
}
