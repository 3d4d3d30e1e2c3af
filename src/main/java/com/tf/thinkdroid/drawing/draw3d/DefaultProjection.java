/*
 * Finds the x, y and z extent of a shape's meshes once the model matrix has placed them, and
 * builds an orthographic projection from that extent. computeBounds must run before
 * getProjectionMatrix, because getProjectionMatrix reads the extent that computeBounds leaves in
 * the fields.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.Matrix;

import com.tf.drawing.geom3d.model.Mesh;

import java.awt.Rectangle;
import java.util.List;

/**
 * A parallel projection along z: the model matrix places the meshes, and the page rectangle is
 * the x, y extent of their mapped vertices.
 */
public class DefaultProjection implements Projection {

  private final ModelMatrix modelMatrix;
  private float minX, minY, maxX, maxY, minZ, maxZ;

  public DefaultProjection(ModelMatrix modelMatrix) {
    this.modelMatrix = modelMatrix;
  }

  @Override
  public Rectangle computeBounds(List<Mesh> meshes) {
    // Starting inverted means no vertices leave min above max, and the empty check below tests for
    // that.
    minX = minY = minZ = Float.MAX_VALUE;
    maxX = maxY = maxZ = -Float.MAX_VALUE;
    for (Mesh mesh : meshes) {
      float[] v = mesh.vertices;
      for (int i = 0; i + 2 < v.length; i += 3) {
        float[] p = modelMatrix.map(v[i], v[i + 1], v[i + 2]);
        minX = Math.min(minX, p[0]);
        maxX = Math.max(maxX, p[0]);
        minY = Math.min(minY, p[1]);
        maxY = Math.max(maxY, p[1]);
        minZ = Math.min(minZ, p[2]);
        maxZ = Math.max(maxZ, p[2]);
      }
    }
    if (minX > maxX) {
      return new Rectangle();
    }
    // Floor and ceil widen the box to whole pixels, so x running from 2.4 to 7.1 gives x 2 and
    // width 6.
    int x = (int) Math.floor(minX);
    int y = (int) Math.floor(minY);
    return new Rectangle(x, y, Math.max(1, (int) Math.ceil(maxX) - x), Math.max(1, (int) Math.ceil(maxY) - y));
  }

  @Override
  public float[] getProjectionMatrix() {
    float[] m = new float[16];
    // orthoM takes distances along -z, so z running from minZ to maxZ needs near -maxZ and far
    // -minZ, each padded by 1.
    float near = -maxZ - 1f;
    float far = -minZ + 1f;
    Matrix.orthoM(m, 0, minX, maxX, minY, maxY, near, far);
    return m;
  }
}
