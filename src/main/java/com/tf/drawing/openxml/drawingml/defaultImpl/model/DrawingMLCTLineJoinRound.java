package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_LineJoinRound: lines meet with a round join.
 *
 * ELEMENT NAME : a:round
 */
public class DrawingMLCTLineJoinRound extends DrawingMLObject {
}
