package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextUnderlineFillFollowText Class
 */
public class DrawingMLCTTextUnderlineFillFollowText extends DrawingMLObject {
}
