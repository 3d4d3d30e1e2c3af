package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * Common Utility methods.
 * <p>
 */
public class ShowUtil extends ZenrefenStub {

    /**
     * Protected constructor keeps this a static-only helper; all shape operations below are
     * native.
     */
    protected ShowUtil() {}

    /**
     * Copy shape for transfer.
     * 
     * @param shape
     *            The {@link IShape} to transfer.
     * @return The copied shape
     */
    public native static IShape copyForTransfer(IShape shape);

    /**
     * Copy shape for transfer.
     * 
     * @param shape
     *            The {@link IShape} to transfer.
     * @param bCreateTextBodyDummy
     *            Whether a dummy text body is created.
     * @return The copied shape
     */
    public final native static IShape copyForTransfer(IShape shape, boolean bCreateTextBodyDummy);

    /**
     * Compares the shape's ID with the plain int alt, not with another shape.
     */
    public static boolean isSameShapeID(IShape left, int alt) {
        return left != null && left.getShapeID() == alt;
    }

    /**
     * Returns the bounds for the given shape.
     * 
     * @param shape
     *            the shape to get the bounds from
     * @return the bounds for the given shape
     */
    public static Rectangle getBounds(IShape shape) {
        return BoundsUtil.getBounds(shape);
    }

    /**
     * Sets the shape bounds.
     * 
     * @param shape
     *            the shape to set the bounds
     * @param newBound
     *            the bounds for the given shape
     */
    public static void setBounds(IShape shape, Rectangle newBound) {
        if (shape.getBounds() instanceof com.tf.drawing.ChildBounds && shape.getContainer() instanceof IShape) {
            // a group's child keeps its place as a part of its group's bounds
            Rectangle group = BoundsUtil.getRectangle((IShape) shape.getContainer());
            shape.setBounds(new com.tf.drawing.ChildBounds(com.tf.drawing.util.ShapeUtils.getRatioBounds(group, newBound)));
        } else {
            shape.setBounds(new com.tf.drawing.RectangularBounds(new Rectangle(newBound)));
        }
    }

    /**
     * Gets the {@link Slide} the given shape belongs to.
     * 
     * @param shape
     *            The {@link IShape} to get the related {@link Slide}
     * @return the slide
     */
    public static Slide getSlide(IShape shape) {
        return BoundsUtil.getSlide(shape);
    }

    /**
     * Creates a new text document with/without styles.
     * 
     * @param doc
     *            {@link ShowDoc}
     * @param bStyle
     *            text style 설정 여부
     * @return {@link DefaultStyledDocument}
     */
    public static DefaultStyledDocument createTextDoc(ShowDoc doc, boolean bStyle) {
        return ShowTextUtil.createDocument(doc, bStyle);
    }
}
