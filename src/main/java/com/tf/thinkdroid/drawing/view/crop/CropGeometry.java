/*
 * Geometry helpers for the crop view: one rotates a point array in place, and two map the picture
 * rectangle into the frame of a rotated selection. Both mappers rotate the rectangle about one
 * centre, then undo the same angle about the selection's centre. They read the position of the
 * result but keep the original width and height, and return values rounded to whole pixels, as an
 * int Rect or as a RectF.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.util.PathFactory;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;

public final class CropGeometry {

    /**
     * Rotates the points in xs, read as x,y pairs, by minus degree about the origin and overwrites
     * them; a degree of 0 leaves the array untouched.
     */
    public static void rotatePoints(float[] xs, float degree) {
	if (degree != 0) {
	    Matrix matrix = new Matrix();
	    matrix.setRotate(-degree, 0, 0);
	    matrix.mapPoints(xs);
	}
    }

    /**
     * Rotating by angle about (center_x, center_y) and then applying the inverse of the same angle
     * about the selection's centre is a pure translation. The path therefore stays an axis-aligned
     * rectangle of the original size and is only moved; with equal centres or a zero angle it does
     * not move. For example, angle 0 and from = (10.4, 20.6, 110.4, 70.6) give (10, 21, 110, 71).
     * Returns null if the inverse cannot be built.
     */
    public static Rect computeRect(CropTracker selection, RectF from,
	    float center_x, float center_y, float angle) {
	RectF selectionRectF = selection.getRectF();
	float orgLeftF = from.left;
	float orgTopF = from.top;
	float blipWidthF = from.width();
	float blipHeightF = from.height();
	Rectangle2D.Float originalRectF = new Rectangle2D.Float(orgLeftF,
		orgTopF, blipWidthF, blipHeightF);
	AffineTransform cropMatrix = AffineTransform.getRotateInstance(
		Math.toRadians(angle), center_x, center_y);
	GeneralPath path = PathFactory
		.createPath(originalRectF);
	path.transform(cropMatrix);
	path.getBounds2D();

	AffineTransform restoreMatrix = AffineTransform
		.getRotateInstance(Math.toRadians(angle),
			selectionRectF.centerX(),
			selectionRectF.centerY());

	Rect rect = null;
	try {
	    AffineTransform aft = restoreMatrix.createInverse();
	    path.transform(aft);
	    Rectangle2D bound = path.getBounds2D();
	    PathFactory.releasePath(path);

	    int left = (int) Math.round(bound.getX());
	    int top = (int) Math.round(bound.getY());
	    // Right and bottom are rounded from the moved origin plus the unrounded size, not from the
	    // rounded left and top.
	    int right = (int) Math.round(bound.getX()
		    + originalRectF.getWidth());
	    int bottom = (int) Math.round(bound.getY()
		    + originalRectF.getHeight());
	    rect = new Rect(left, top, right, bottom);
	} catch (NoninvertibleTransformException ex) {
	    ex.printStackTrace();
	}
	return rect;
    }

    /**
     * Same mapping as computeRect, but returned as a RectF whose edges are still rounded to whole
     * numbers.
     */
    public static RectF computeRectF(CropTracker selection, RectF from,
	    float center_x, float center_y, float angle) {

	RectF selectionRectF = selection.getRectF();
	float orgLeftF = from.left;
	float orgTopF = from.top;
	float blipWidthF = from.width();
	float blipHeightF = from.height();

	Rectangle2D.Float originalRectF = new Rectangle2D.Float(orgLeftF,
		orgTopF, blipWidthF, blipHeightF);

	AffineTransform cropMatrix = AffineTransform.getRotateInstance(
		Math.toRadians(angle), center_x, center_y);

	GeneralPath path = PathFactory.createPath(originalRectF);

	path.transform(cropMatrix);
	path.getBounds2D();

	AffineTransform restoreMatrix = AffineTransform.getRotateInstance(Math.toRadians(
		angle), selectionRectF.centerX(), selectionRectF
		.centerY());

	RectF rect = null;
	try {
	    AffineTransform aft = restoreMatrix.createInverse();
	    path.transform(aft);
	    Rectangle2D bound = path.getBounds2D();
	    PathFactory.releasePath(path);

	    float left = (float) Math.round(bound.getX());
	    float top = (float) Math.round(bound.getY());
	    float right = (float) Math.round(bound.getX()
		    + originalRectF.getWidth());
	    float bottom = (float) Math.round(bound.getY()
		    + originalRectF.getHeight());
	    rect = new RectF(left, top, right, bottom);
	} catch (NoninvertibleTransformException ex) {
	    ex.printStackTrace();
	}
	return rect;
    }
}
