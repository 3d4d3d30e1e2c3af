package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.IShape;

/**
 * A shape drawn in 3D: the shape whose geometry, 3D format and scene give the meshes, camera
 * and colours.
 */
public class Shape3D {

  public final IShape shape;

  public Shape3D(IShape shape) {
    this.shape = shape;
  }
}
