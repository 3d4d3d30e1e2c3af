package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;

import zenrefen.jni.ZenrefenStub;

/**
 * Class for helping with placeholders
 * 
 */
public class PlaceholderUtil extends ZenrefenStub {

    /**
     * Protected constructor keeps this a static-only helper. Every check below is native, so the
     * Java side holds no placeholder rules of its own.
     */
    protected PlaceholderUtil() {}
  
    /**
     * Checks the shape and decides whether it is a slide placeholder or not.
     * 
     * @param shape
     *            The {@link IShape} to test.
     * @return Whether the shape is a slide placeholder
     */
    public static native boolean isSlidePlaceholder(IShape shape);

    /**
     * Checks the shape and decides whether it is a placeholder on a layout or not.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a layout placeholder.
     */
    public static native boolean isLayoutPlaceholder(IShape shape);

    /**
     * Checks the shape and decides whether it is a placeholder on a master or not.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a master placeholder.
     */
    public static native boolean isMasterPlaceholder(IShape shape);

    /**
     * Checks the shape and decides whether it is a master placeholder with role title or body.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a master placeholder with role title or body.
     */
    public static native boolean isMasterTitleBodyPlaceholder(IShape shape);

    /**
     * Checks the shape and decides whether it is a placeholder for a picture.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a placeholder with role picture.
     */
    public static native boolean isPicturePlaceholder(IShape shape);

    /**
     * Checks the shape and decides whether it is a placeholder for a title.
     * 
     * @param s
     *            The shape to test.
     * @return Whether the shape is a placeholder with role title.
     */
    public static native boolean isTitlePlaceholder(IShape s);

    /**
     * Checks the shape and decides whether it is a header/footer placeholder or not.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a header/footer placeholder.
     */
    public static native boolean isHeaderFooterPlaceholder(IShape shape);

    /**
     * Checks the shape and decides whether it is an empty placeholder.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a placeholder and empty.
     */
    public static native boolean isEmptyPlaceholder(IShape shape);

    /**
     * Returns the placeholder type of the {@link IShape}.
     * 
     * @param shape
     *            The shape to get the type from.
     * @return The placeholder type.
     */
    public static native int getPlaceholderType(IShape shape);

    /**
     * Searches the given slide for an empty placeholder of the given type.
     * 
     * @param destSlide
     *            The slide to find the placeholder on.
     * @param placeholderType
     *            The type to search for
     * @return the placeholder found.
     */
    public static native IShape findObjectPlaceholderToInsert(Slide destSlide,
            int placeholderType);

    /**
     * Find the placeholder on the given {@link Slide}, that is related to the given
     * <code>toUse</code>.
     * 
     * @param destSlide
     *            the slide on which the shape is
     * @param toUse
     *            the shape for which the placeholder should be found
     * @return the found placeholder, if there is one, <code>null</code> otherwise.
     */
    public static native IShape findPlaceholderShape(Slide destSlide,
            IShape toUse);

}
