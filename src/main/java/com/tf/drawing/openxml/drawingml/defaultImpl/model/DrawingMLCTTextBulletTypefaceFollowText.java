package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletTypefaceFollowText Class
 */
public class DrawingMLCTTextBulletTypefaceFollowText extends DrawingMLObject {
}
