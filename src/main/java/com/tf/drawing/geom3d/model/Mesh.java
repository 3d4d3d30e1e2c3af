package com.tf.drawing.geom3d.model;

import com.tf.drawing.geom3d.BoundingBox;

/**
 * A triangle mesh: vertex positions and normals (x, y, z triples, one normal per vertex), the
 * vertex indexes of its triangles, and the box around it.
 */
public class Mesh {

    public float[] vertices;
    public float[] normals;
    public int[] indices;
    public BoundingBox bounds;

    public Mesh(float[] vertices, float[] normals, int[] indices) {
        this.vertices = vertices;
        this.normals = normals;
        this.indices = indices;
        this.bounds = BoundingBox.of(vertices);
    }
}
