package com.tf.drawing.geom3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.geom3d.model.Mesh;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Builds the 3D meshes that the shape drawer renders for shapes with a 3D scene.
 */
public class MeshBuilderTest {

    private static Mesh build(AutoShape shape) {
        List<Mesh> meshes = new ArrayList<Mesh>();
        new MeshBuilder(shape).buildMeshes(meshes);
        assertEquals(1, meshes.size());
        return meshes.get(0);
    }

    @Test
    public void extrudedRectangleHasBothFacesAndFourWalls() {
        AutoShape rect = new AutoShape(1);
        rect.setBounds(new RectangularBounds(new Rectangle(40, 30, 100, 50)));
        Shape3DFormat format = new Shape3DFormat();
        format.setExtrusionHeight(127000L);
        rect.setShape3DFormat(format);

        Mesh mesh = build(rect);

        assertEquals(100f, mesh.bounds.width, 1e-3f);
        assertEquals(50f, mesh.bounds.height, 1e-3f);
        assertEquals(10f, mesh.bounds.depth, 1e-3f);
        // 2 triangles on each face and 2 on each of the 4 walls
        assertEquals(12 * 3, mesh.indices.length);
        assertEquals(mesh.vertices.length, mesh.normals.length);
    }

    @Test
    public void flatEllipseIsOneTriangulatedFrontFace() {
        AutoShape ellipse = new AutoShape(3);
        ellipse.setBounds(new RectangularBounds(new Rectangle(0, 0, 80, 80)));

        Mesh mesh = build(ellipse);

        assertEquals(0f, mesh.bounds.depth, 0f);
        int points = mesh.vertices.length / 3;
        assertTrue(points > 8);
        // an ear-clipped simple polygon of n points has n - 2 triangles
        assertEquals((points - 2) * 3, mesh.indices.length);
        for (int i : mesh.indices) {
            assertTrue(i >= 0 && i < points);
        }
    }
}
