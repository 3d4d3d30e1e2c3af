package com.tf.drawing.geom3d;

/**
 * The axis-aligned box around a mesh: its smallest corner and its size on each axis.
 */
public class BoundingBox {

    public float x;
    public float y;
    public float z;
    public float width;
    public float height;
    public float depth;

    /** The box around the points of a vertex array (x, y, z triples). */
    public static BoundingBox of(float[] vertices) {
        BoundingBox box = new BoundingBox();
        if (vertices.length < 3) {
            return box;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (int i = 0; i + 2 < vertices.length; i += 3) {
            minX = Math.min(minX, vertices[i]);
            maxX = Math.max(maxX, vertices[i]);
            minY = Math.min(minY, vertices[i + 1]);
            maxY = Math.max(maxY, vertices[i + 1]);
            minZ = Math.min(minZ, vertices[i + 2]);
            maxZ = Math.max(maxZ, vertices[i + 2]);
        }
        box.x = minX;
        box.y = minY;
        box.z = minZ;
        box.width = maxX - minX;
        box.height = maxY - minY;
        box.depth = maxZ - minZ;
        return box;
    }
}
