package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.Matrix;

/**
 * The 4x4 model matrix of a 3D shape (column-major, as OpenGL takes it). It starts as the
 * identity; prepare() is called before each change.
 */
public class ModelMatrix {

  private final float[] matrix = new float[16];
  private boolean prepared;

  public ModelMatrix() {
    Matrix.setIdentityM(matrix, 0);
  }

  /** Makes the matrix ready to change: the identity before its first change. */
  public void prepare() {
    if (!prepared) {
      Matrix.setIdentityM(matrix, 0);
      prepared = true;
    }
  }

  public float[] getMatrix() {
    return matrix;
  }

  /** Moves what the matrix maps by (x, y, z), before the changes already made. */
  public void translate(float x, float y, float z) {
    Matrix.translateM(matrix, 0, x, y, z);
  }

  /** The point (x, y, z) mapped by the matrix. */
  public float[] map(float x, float y, float z) {
    float[] out = new float[4];
    Matrix.multiplyMV(out, 0, matrix, 0, new float[] { x, y, z, 1f }, 0);
    return out;
  }
}
