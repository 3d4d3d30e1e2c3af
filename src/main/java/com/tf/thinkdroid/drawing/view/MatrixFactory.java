package com.tf.thinkdroid.drawing.view;

import android.graphics.Matrix;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.TextFormat;
import com.tf.thinkdroid.renderer.NativeMatrix;

import zenrefen.jni.ZenrefenStub;

/**
 * A utility class for ShapeRenderer, makes an appropriate matrix by given some conditions
 */
public class MatrixFactory extends ZenrefenStub {

    protected MatrixFactory() {
    }

    /**
     * Builds the shadow transform of a shape drawn in the frame at (dx, dy) of size sx x sy: the
     * shadow's scale about the frame centre, then its offset (points as canvas units; a DrawingML
     * distance and direction when set), turned by angle degrees when it rotates with the shape.
     */
    public static NativeMatrix createShadowMatrix(OuterShadowFormat outerShadowFormat, float dx, float dy, float sx, float sy, float angle, boolean rotateWithShape) {
        double ox = outerShadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X) / 12700.0;
        double oy = outerShadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y) / 12700.0;
        if (outerShadowFormat.isDefined_LongProperty(OuterShadowFormat.DISTANCE)) {
            double distance = outerShadowFormat.getLongProperty(OuterShadowFormat.DISTANCE) / 12700.0;
            double direction = Math.toRadians(outerShadowFormat.getIntProperty(OuterShadowFormat.DIRECTION) / 60000.0);
            ox = distance * Math.cos(direction);
            oy = distance * Math.sin(direction);
        }
        if (rotateWithShape && angle != 0) {
            double a = Math.toRadians(angle);
            double x = ox * Math.cos(a) - oy * Math.sin(a);
            oy = ox * Math.sin(a) + oy * Math.cos(a);
            ox = x;
        }
        NativeMatrix result = NativeMatrix.create$();
        Matrix matrix = result.getAndroidMatrix();
        matrix.setScale((float) outerShadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X_TO_X),
                (float) outerShadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y_TO_Y), dx + sx / 2, dy + sy / 2);
        matrix.postTranslate((float) ox, (float) oy);
        return result;
    }

    /**
     * The flip and rotation of the shape about the centre of its w x h frame. A single flip
     * reverses the sense of the rotation.
     */
    public static Matrix createShapeMatrix(IShape shape, float w, float h) {
        Matrix matrix = new Matrix();
        boolean flipH = shape.isFlipH();
        boolean flipV = shape.isFlipV();
        float rotation = (float) shape.getRotation();
        if (flipH || flipV || rotation != 0) {
            if (flipH ^ flipV) {
                rotation = -rotation;
            }
            matrix.setTranslate(-w * .5f, -h * .5f);
            matrix.postScale(flipH ? -1 : 1, flipV ? -1 : 1);
            matrix.postRotate(rotation);
            matrix.postTranslate(w * .5f, h * .5f);
        }
        return matrix;
    }

    /**
     * The turn of the shape's text about the centre of the frame: the text's quarter turns plus
     * the shape's rotation; a vertical flip turns the text upside down instead of mirroring it.
     */
    public static Matrix createTextMatrix(IShape shape, TextFormat textFormat, float w, float h) {
        float rotation = (float) shape.getRotation();
        if (shape.isFlipH() ^ shape.isFlipV()) {
            rotation = -rotation;
        }
        float angle = rotation;
        if (textFormat != null) {
            angle += (float) (textFormat.getDoubleProperty(TextFormat.ROTATION) * 90.0);
        }
        if (shape.isFlipV()) {
            angle += 180f;
        }
        Matrix matrix = new Matrix();
        if (angle % 360 != 0) {
            matrix.postRotate(angle, w * .5f, h * .5f);
        }
        return matrix;
    }

    /**
     * The matrix under which a fill is laid out, on a canvas that already holds the shape matrix:
     * a fill that does not rotate with the shape undoes the shape's rotation (with the flips
     * when flips is true), so it stays upright on the page.
     */
    public static Matrix createFillMatrix(IShape shape, float w, float h, boolean flips) {
        Matrix matrix = new Matrix();
        FillFormat fillFormat = shape.getFillFormat();
        if (fillFormat != null && !fillFormat.getBooleanProperty(FillFormat.ROTATE_WITH_SHAPE)) {
            Matrix shapeMatrix = createShapeMatrix(shape, w, h);
            if (!flips) {
                shapeMatrix = new Matrix();
                shapeMatrix.setRotate((float) shape.getRotation(), w * .5f, h * .5f);
            }
            shapeMatrix.invert(matrix);
        }
        return matrix;
    }
}
