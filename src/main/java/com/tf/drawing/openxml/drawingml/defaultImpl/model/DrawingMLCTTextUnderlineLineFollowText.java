package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextUnderlineLineFollowText Class
 */
public class DrawingMLCTTextUnderlineLineFollowText extends DrawingMLObject {
}
