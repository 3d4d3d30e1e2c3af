package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;

import zenrefen.jni.ZenrefenStub;

/**
 * Class for helping with placeholders
 * 
 */
public class PlaceholderUtil extends ZenrefenStub {

    /**
     * Protected constructor keeps this a static-only helper. The checks hand on to
     * PlaceholderUtils, which holds the placeholder rules.
     */
    protected PlaceholderUtil() {}
  
    /**
     * Checks the shape and decides whether it is a slide placeholder or not.
     * 
     * @param shape
     *            The {@link IShape} to test.
     * @return Whether the shape is a slide placeholder
     */
    public static boolean isSlidePlaceholder(IShape shape) {
        return PlaceholderUtils.isPlainPlaceholder(shape);
    }

    /**
     * Checks the shape and decides whether it is a placeholder on a layout or not.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a layout placeholder.
     */
    public static boolean isLayoutPlaceholder(IShape shape) {
        return PlaceholderUtils.isMasterBodyOnSlide(shape);
    }

    /**
     * Checks the shape and decides whether it is a placeholder on a master or not.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a master placeholder.
     */
    public static boolean isMasterPlaceholder(IShape shape) {
        return PlaceholderUtils.isMasterTitleOnSlide(shape);
    }

    /**
     * Checks the shape and decides whether it is a master placeholder with role title or body.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a master (or layout) placeholder with role title or body.
     */
    public static boolean isMasterTitleBodyPlaceholder(IShape shape) {
        return PlaceholderUtils.isTextualPlaceholder(shape);
    }

    /**
     * Checks the shape and decides whether it is a placeholder for a picture.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a placeholder with role picture.
     */
    public static boolean isPicturePlaceholder(IShape shape) {
        return PlaceholderUtils.getPlaceholderType(shape) == 16;
    }

    /**
     * Checks the shape and decides whether it is a placeholder for a title.
     * 
     * @param s
     *            The shape to test.
     * @return Whether the shape is a placeholder with role title.
     */
    public static boolean isTitlePlaceholder(IShape s) {
        return PlaceholderUtils.isTitleShape(s);
    }

    /**
     * Checks the shape and decides whether it is a header/footer placeholder or not.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a header/footer placeholder.
     */
    public static boolean isHeaderFooterPlaceholder(IShape shape) {
        return PlaceholderUtils.isFooterShape(shape);
    }

    /**
     * Checks the shape and decides whether it is an empty placeholder.
     * 
     * @param shape
     *            The shape to test.
     * @return Whether the shape is a placeholder and empty.
     */
    public static boolean isEmptyPlaceholder(IShape shape) {
        return PlaceholderUtils.isPlaceholderOnSlide(shape);
    }

    /**
     * Returns the placeholder type of the {@link IShape}.
     * 
     * @param shape
     *            The shape to get the type from.
     * @return The placeholder type.
     */
    public static int getPlaceholderType(IShape shape) {
        return PlaceholderUtils.getPlaceholderType(shape);
    }

    /**
     * Searches the given slide for an empty placeholder of the given type.
     * 
     * @param destSlide
     *            The slide to find the placeholder on.
     * @param placeholderType
     *            The type to search for
     * @return the placeholder found.
     */
    public static IShape findObjectPlaceholderToInsert(Slide destSlide,
            int placeholderType) {
        ShapeCollection candidates = PlaceholderUtils.findPlaceholders(destSlide, placeholderType);
        for (int i = 0; i < candidates.size(); i++) {
            IShape candidate = candidates.getShape(i);
            if (PlaceholderUtils.isEmptyPlaceholder(candidate, destSlide)) {
                return candidate;
            }
        }
        return null;
    }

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
    public static IShape findPlaceholderShape(Slide destSlide,
            IShape toUse) {
        return PlaceholderUtils.findCounterpart(destSlide, toUse);
    }

}
