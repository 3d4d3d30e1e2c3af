package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.geom3d.model.Mesh;

import java.awt.Rectangle;
import java.util.List;

/**
 * How the meshes of a 3D shape land on the page.
 */
public interface Projection {

  /** The page rectangle the meshes cover. */
  Rectangle computeBounds(List<Mesh> meshes);

  /** The 4x4 projection matrix (column-major) that maps the covered rectangle onto the surface. */
  float[] getProjectionMatrix();
}
