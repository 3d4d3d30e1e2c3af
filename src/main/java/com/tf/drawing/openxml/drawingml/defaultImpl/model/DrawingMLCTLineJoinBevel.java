package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_LineJoinBevel: lines meet with a bevel join.
 *
 * ELEMENT NAME : a:bevel
 */
public class DrawingMLCTLineJoinBevel extends DrawingMLObject {
}
