package com.tf.drawing.geom3d;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.geom3d.model.Mesh;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the 3D mesh of a shape: the outline of its geometry, flattened, as a front face at z 0,
 * and, when the shape has an extrusion, a back face at minus the extrusion depth and the side
 * walls between them. Sizes are in the units of the shape's bounds; the extrusion height (EMUs)
 * is taken in points (12700 EMUs).
 */
public class MeshBuilder {

    private static final double FLATNESS = 0.5;

    private final IShape shape;

    public MeshBuilder(IShape shape) {
        this.shape = shape;
    }

    /** Adds the shape's mesh to the list; a shape without geometry or area adds none. */
    public void buildMeshes(List<Mesh> meshes) {
        List<float[]> outlines = outlines();
        if (outlines.isEmpty()) {
            return;
        }
        float depth = 0f;
        Shape3DFormat format = shape.getShape3DFormat();
        if (format != null) {
            depth = format.getLongProperty(Shape3DFormat.EXTRUSION_HEIGHT) / 12700f;
        }
        List<Float> v = new ArrayList<Float>();
        List<Float> n = new ArrayList<Float>();
        List<Integer> idx = new ArrayList<Integer>();
        for (float[] poly : outlines) {
            int[] tris = triangulate(poly);
            int count = poly.length / 2;
            // front face
            int base = v.size() / 3;
            for (int i = 0; i < count; i++) {
                add(v, poly[2 * i], poly[2 * i + 1], 0f);
                add(n, 0f, 0f, 1f);
            }
            for (int t : tris) {
                idx.add(base + t);
            }
            if (depth <= 0f) {
                continue;
            }
            // back face, wound the other way
            base = v.size() / 3;
            for (int i = 0; i < count; i++) {
                add(v, poly[2 * i], poly[2 * i + 1], -depth);
                add(n, 0f, 0f, -1f);
            }
            for (int t = 0; t + 2 < tris.length; t += 3) {
                idx.add(base + tris[t]);
                idx.add(base + tris[t + 2]);
                idx.add(base + tris[t + 1]);
            }
            // side walls: one quad per outline edge, with the edge's outward normal
            for (int i = 0; i < count; i++) {
                int j = (i + 1) % count;
                float x0 = poly[2 * i], y0 = poly[2 * i + 1], x1 = poly[2 * j], y1 = poly[2 * j + 1];
                float nx = y1 - y0, ny = x0 - x1;
                float len = (float) Math.sqrt(nx * nx + ny * ny);
                if (len == 0f) {
                    continue;
                }
                nx /= len;
                ny /= len;
                base = v.size() / 3;
                add(v, x0, y0, 0f);
                add(v, x1, y1, 0f);
                add(v, x1, y1, -depth);
                add(v, x0, y0, -depth);
                for (int k = 0; k < 4; k++) {
                    add(n, nx, ny, 0f);
                }
                idx.add(base);
                idx.add(base + 1);
                idx.add(base + 2);
                idx.add(base);
                idx.add(base + 2);
                idx.add(base + 3);
            }
        }
        meshes.add(new Mesh(toFloats(v), toFloats(n), toInts(idx)));
    }

    /** The closed outlines of the shape's geometry in its bounds, as x, y pairs. */
    private List<float[]> outlines() {
        List<float[]> result = new ArrayList<float[]>();
        if (!(shape instanceof AutoShape)) {
            return result;
        }
        ShapePath path = ((AutoShape) shape).getPath();
        ShapeBounds bounds = shape.getBounds();
        if (path == null || !(bounds instanceof RectangularBounds)) {
            return result;
        }
        Rectangle r = ((RectangularBounds) bounds).getRectangle();
        Rectangle frame = new Rectangle(0, 0, r.width, r.height);
        GeneralPath outline = path.getFillPath(shape, frame);
        if (outline == null) {
            return result;
        }
        List<Float> points = new ArrayList<Float>();
        float[] c = new float[6];
        for (PathIterator it = outline.getPathIterator(null, FLATNESS); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                closePolygon(points, result);
                points.add(c[0]);
                points.add(c[1]);
            } else if (type == PathIterator.SEG_LINETO) {
                points.add(c[0]);
                points.add(c[1]);
            } else if (type == PathIterator.SEG_CLOSE) {
                closePolygon(points, result);
            }
        }
        closePolygon(points, result);
        return result;
    }

    /** Takes the gathered points as a polygon when they enclose an area; empties the list. */
    private static void closePolygon(List<Float> points, List<float[]> result) {
        int count = points.size() / 2;
        if (count > 1 && points.get(0).equals(points.get(2 * count - 2)) && points.get(1).equals(points.get(2 * count - 1))) {
            points.remove(points.size() - 1);
            points.remove(points.size() - 1);
        }
        float[] poly = toFloats(points);
        points.clear();
        if (poly.length >= 6 && area(poly) != 0f) {
            if (area(poly) < 0f) {
                // counter-clockwise (in y-up terms) so the front face points to +z
                for (int i = 0, j = poly.length - 2; i < j; i += 2, j -= 2) {
                    float x = poly[i], y = poly[i + 1];
                    poly[i] = poly[j];
                    poly[i + 1] = poly[j + 1];
                    poly[j] = x;
                    poly[j + 1] = y;
                }
            }
            result.add(poly);
        }
    }

    /** Twice the signed area of a polygon (x, y pairs). */
    private static float area(float[] p) {
        float a = 0f;
        int count = p.length / 2;
        for (int i = 0; i < count; i++) {
            int j = (i + 1) % count;
            a += p[2 * i] * p[2 * j + 1] - p[2 * j] * p[2 * i + 1];
        }
        return a;
    }

    /** Ear-clipping triangulation of a simple polygon with positive area: vertex index triples. */
    static int[] triangulate(float[] p) {
        int count = p.length / 2;
        List<Integer> remaining = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            remaining.add(i);
        }
        List<Integer> tris = new ArrayList<Integer>();
        int guard = 0;
        while (remaining.size() > 3 && guard < count * count) {
            guard++;
            boolean clipped = false;
            for (int k = 0; k < remaining.size(); k++) {
                int a = remaining.get((k + remaining.size() - 1) % remaining.size());
                int b = remaining.get(k);
                int c = remaining.get((k + 1) % remaining.size());
                if (cross(p, a, b, c) <= 0f) {
                    continue;
                }
                boolean inside = false;
                for (int m : remaining) {
                    if (m != a && m != b && m != c && inTriangle(p, m, a, b, c)) {
                        inside = true;
                        break;
                    }
                }
                if (!inside) {
                    tris.add(a);
                    tris.add(b);
                    tris.add(c);
                    remaining.remove(k);
                    clipped = true;
                    break;
                }
            }
            if (!clipped) {
                break;
            }
        }
        // what is left (a last triangle, or a degenerate rest) is closed as a fan
        for (int k = 1; k + 1 < remaining.size(); k++) {
            tris.add(remaining.get(0));
            tris.add(remaining.get(k));
            tris.add(remaining.get(k + 1));
        }
        return toInts(tris);
    }

    private static float cross(float[] p, int a, int b, int c) {
        return (p[2 * b] - p[2 * a]) * (p[2 * c + 1] - p[2 * a + 1]) - (p[2 * b + 1] - p[2 * a + 1]) * (p[2 * c] - p[2 * a]);
    }

    private static boolean inTriangle(float[] p, int m, int a, int b, int c) {
        return cross(p, a, b, m) >= 0f && cross(p, b, c, m) >= 0f && cross(p, c, a, m) >= 0f;
    }

    private static void add(List<Float> list, float x, float y, float z) {
        list.add(x);
        list.add(y);
        list.add(z);
    }

    private static float[] toFloats(List<Float> list) {
        float[] a = new float[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    private static int[] toInts(List<Integer> list) {
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }
}
