package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.util.PathFactory;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.geom.h;

public final class CropGeometry {

    /**
     * Rotates the points in place about the origin by the negated angle. Zero leaves them
     * untouched.
     */
    public static void rotatePoints(float[] xs, float degree) {
	if (degree != 0) {
	    Matrix matrix = new Matrix();
	    matrix.setRotate(-degree, 0, 0);
	    matrix.mapPoints(xs);
	}
    }

    /**
     * Rotates from about the given center, then undoes the selection's rotation about the
     * selection's center. The result is the picture frame in the selection's unrotated space. The
     * size is kept and only the corner is taken from the transformed bounds. Returns null if the
     * inverse cannot be formed.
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
	h path = PathFactory
		.createPath(originalRectF);
	path.a(cropMatrix);
	path.c();

	AffineTransform restoreMatrix = AffineTransform
		.getRotateInstance(Math.toRadians(angle),
			selectionRectF.centerX(),
			selectionRectF.centerY());

	Rect rect = null;
	try {
	    AffineTransform aft = restoreMatrix.createInverse();
	    path.a(aft);
	    Rectangle2D bound = path.c();
	    PathFactory.releasePath(path);

	    int left = (int) Math.round(bound.a());
	    int top = (int) Math.round(bound.b());
	    int right = (int) Math.round(bound.a()
		    + originalRectF.f());
	    int bottom = (int) Math.round(bound.b()
		    + originalRectF.e());
	    rect = new Rect(left, top, right, bottom);
	} catch (NoninvertibleTransformException ex) {
	    ex.printStackTrace();
	}
	return rect;
    }

    /**
     * Same as computeRect, with the result kept as a RectF. The values are still rounded to whole
     * pixels.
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

	h path = PathFactory.createPath(originalRectF);

	path.a(cropMatrix);
	path.c();

	AffineTransform restoreMatrix = AffineTransform.getRotateInstance(Math.toRadians(
		angle), selectionRectF.centerX(), selectionRectF
		.centerY());

	RectF rect = null;
	try {
	    AffineTransform aft = restoreMatrix.createInverse();
	    path.a(aft);
	    Rectangle2D bound = path.c();
	    PathFactory.releasePath(path);

	    float left = (float) Math.round(bound.a());
	    float top = (float) Math.round(bound.b());
	    float right = (float) Math.round(bound.a()
		    + originalRectF.f());
	    float bottom = (float) Math.round(bound.b()
		    + originalRectF.e());
	    rect = new RectF(left, top, right, bottom);
	} catch (NoninvertibleTransformException ex) {
	    ex.printStackTrace();
	}
	return rect;
    }
}
