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
     * Builds the shadow transform in native code from offsets, scales and an angle.
     * rotateWithShape is passed through as given.
     */
    public static native NativeMatrix createShadowMatrix(OuterShadowFormat outerShadowFormat, float dx, float dy, float sx, float sy, float angle, boolean rotateWithShape);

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
