package com.tf.drawing.util;

import com.tf.common.util.PathFactory;
import com.tf.drawing.IShape;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * This class is an utility class about the transformations of shapes.
 * Mainly only rotation and flips are shape transformations.
 */
public final class ShapeTransforms {
	 /** The identity transform instance. */
    public static final AffineTransform identityTransform = new AffineTransform();

    /**
     * Returns true if the shape has some rotation or flips.
     *
     * @param shape A shape.
     *
     * @return True if the shape has some rotation or flips.
     */
    public static final boolean hasTransform(IShape shape) {
        return shape.getRotation() != 0 || shape.isFlipH() || shape.isFlipV();
    }

    /**
     * Returns the AffineTransform which is the transformation of a shape.
     * The transformation is defined by the following transformation order:
     * <p>
     *     <ol>
     *         <li>Flip H/V (if needed)
     *         <li>Rotate (if needed)
     *     </ol>
     *
     * @param shape The shape.
     * @param x The x center of the shape. The trinity of the center,
     *         rotation and (flip H/flip V) defines a transform of the shape.
     * @param y The y center of the shape. The trinity of the center,
     *         rotation and (flip H/flip V) defines a transform of the shape.
     *
     * @return The transform (rotation and flip) of the shape.
     */
    public static final AffineTransform createTransform(IShape shape, double x, double y) {
        final Point2D.Double center = new Point2D.Double(x, y);
        final AffineTransform transform = new AffineTransform();
        if (shape.isFlipH() || shape.isFlipV()) {
            transform.concatenate(flipTransform(shape ,center));
        }
        if (shape.getRotation() != 0) {
            transform.concatenate(rotationTransform(shape ,center));
        }

        return transform;
    }

    /**
     * Gets flip transform regardless of rotation.
     *
     * @param shape The shape.
     * @param x Center x
     * @param y Center y
     * @return The flips transform regardless of rotation.
     */
    public static final AffineTransform createFlipTransform(IShape shape, double x, double y) {
        return flipTransform(shape, new Point2D.Double(x, y));
    }

    /**
     * Returns the AffineTransform about the flip transformations of a shape.
     *
     * @param shape The shape.
     * @param center The center point of the shape.
     *
     * @return The transform.
     */
    private static AffineTransform flipTransform(IShape shape, Point2D center) {
        AffineTransform transformML;

        if(!shape.isFlipV() &&! shape.isFlipH())
            transformML = new AffineTransform();
        else {
            int h = shape.isFlipH() ? -1 : 1;
            int v = shape.isFlipV() ? -1 : 1;
            transformML = AffineTransform.getTranslateInstance(center.getX(), center.getY());
            transformML.scale(h, v);
            transformML.translate(-center.getX(), -center.getY());
        }
        return transformML;
    }

    /**
     * Returns the AffineTransform about the rotation of a shape.
     *
     * @param shape The shape.
     * @param x The x-center of the shape.
     * @param y The y-center of the shape.
     *
     * @return The transform for the rotation.
     */
    public static final AffineTransform createRotationTransform(IShape shape, double x, double y) {
        final Point2D center = new Point2D.Double(x, y);
        return rotationTransform(shape, center);
    }

    /**
     * Returns the AffineTransform about the rotation of a shape.
     *
     * @param shape The shape.
     * @param center The center point of the shape.
     *
     * @return The transform for the shape rotation.
     */
    private static AffineTransform rotationTransform(final IShape shape, Point2D center) {
        AffineTransform transformMR;
        if (shape.getRotation() == 0)
            transformMR = new AffineTransform();
        else {
            double ang = shape.getRotation();
            AffineTransform tmpTrans =
                AffineTransform.getRotateInstance(Math.toRadians(ang), center.getX(), center.getY());
            transformMR = tmpTrans;
        }
        return transformMR;
    }

    /**
     * Returns if degree is perpendicular to x-axis. In other words,
     * whether the rectangle bounds is swap.
     *
     * @param deg Degree
     * @return True if degree is perpendicular to x-axis.
     */
    public static final boolean isSideways(double deg) {
        while(deg < 0) deg += 360;
        while(deg > 360) deg -= 360;
        return deg >= 45 && deg < 135 || deg >= 225 && deg < 315;
    }


    /**
     * Rotates a rectangle.
     *
     * @param r A rectangle.
     */
    public static final void rotateRectangle(Rectangle r) {
        AffineTransform transform = AffineTransform.getRotateInstance(Math.PI / 2, r.getCenterX(),
            r.getCenterY());
        GeneralPath path = PathFactory.fromRectangle(r);
        path.transform(transform);
        r.setBounds(path.getBounds());
        PathFactory.release(path);
    }

    /**
     * Rotates a Rectangle2D by 90 degrees around the given point.
     *
     * @param r A Rectangle2D.
     */
    public static final void rotateRectangle2D(Rectangle2D r, double x, double y, double angle) {
        AffineTransform transform = AffineTransform.getRotateInstance(Math.toRadians(90), x, y);
        GeneralPath path = PathFactory.fromRectangle2D(r);

        path.transform(transform);
        r.setRect(path.getBounds2D());
        PathFactory.release(path);
    }
}
