package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextBulletSizeFollowText Class
 */
public class DrawingMLCTTextBulletSizeFollowText extends DrawingMLObject {
}
