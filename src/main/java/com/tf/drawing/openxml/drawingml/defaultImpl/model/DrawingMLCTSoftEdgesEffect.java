/*
 * Holds a soft-edge effect's radius as a positive coordinate, which is null until assigned and
 * returned as is by getRad.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_SoftEdgesEffect 
 * {Soft Edge}
 * 
 *
 */
public class DrawingMLCTSoftEdgesEffect extends DrawingMLObject {
  public DrawingMLSTPositiveCoordinate rad = null;
  
  /** Constructor */
  public DrawingMLCTSoftEdgesEffect() {
  }
  
  public DrawingMLSTPositiveCoordinate getRad() {
    return rad;
  }
}
