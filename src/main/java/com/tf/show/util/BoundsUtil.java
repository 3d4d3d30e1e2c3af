package com.tf.show.util;

import com.tf.common.i18n.LocaleUtil;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;

import java.awt.Rectangle;
import java.util.Locale;

/**
 * Slide sizes and shape bounds of presentations. Sizes are in twips.
 */
public final class BoundsUtil {

    /** Slide sizes (width, height in twips) of the page setup paper types. */
    private static final int[][] PAPER_SIZES = {
        {14400, 10800}, // on-screen show (4:3), 10 x 7.5 in
        {14400, 10800}, // letter paper
        {15597, 10800}, // A4 paper
        {16200, 10800}, // 35mm slides
        {14400, 10800}, // overhead
        {11520, 1440},  // banner, 8 x 1 in
        {14400, 10800}, // custom: starts as an on-screen show
    };

    private BoundsUtil() {
    }

    /**
     * The slide size of the paper type; an unknown type gives the on-screen show size.
     */
    public static int[] getPaperSize(int paperType) {
        int[] size = PAPER_SIZES[paperType >= 0 && paperType < PAPER_SIZES.length ? paperType : 0];
        return new int[] {size[0], size[1]};
    }

    public static Locale getLocale() {
        return LocaleUtil.getLocale();
    }

    public static Locale getUILocale() {
        return LocaleUtil.getUILocale();
    }

    /**
     * The shape's bounds as a rectangle, or null when its bounds are not rectangular.
     */
    public static Rectangle toRectangle(IShape shape) {
        ShapeBounds bounds = shape.getBounds();
        return bounds instanceof RectConvertible ? ((RectConvertible) bounds).toRectangle(shape) : null;
    }

    public static Rectangle getBounds(IShape shape) {
        return toRectangle(shape);
    }

    /**
     * The shape's bounds as a new rectangle, a group's child mapped into its group's bounds; null
     * when its bounds are not rectangular.
     */
    public static Rectangle getRectangle(IShape shape) {
        ShapeBounds bounds = shape.getBounds();
        return bounds instanceof ShapeRectBounds ? ((ShapeRectBounds) bounds).getRectangle(shape) : null;
    }

    public static Rectangle getBoundsRect(IShape shape) {
        return getRectangle(shape);
    }

    public static Rectangle getShapeBounds(IShape shape) {
        return getRectangle(shape);
    }

    public static Rectangle getShapeRectangle(IShape shape) {
        return getRectangle(shape);
    }

    public static Rectangle copyBounds(IShape shape) {
        return getRectangle(shape);
    }

    /**
     * The slide (master, layout or notes page) that holds the shape or its group, or null.
     */
    public static Slide getOwningSlide(IShape shape) {
        IShape root = ShapeUtils.getRootShape(shape);
        IShapeContainer container = root != null ? root.getContainer() : null;
        return container instanceof Slide ? (Slide) container : null;
    }

    public static Slide getSlide(IShape shape) {
        return getOwningSlide(shape);
    }

    public static Slide getSlideOf(IShape shape) {
        return getOwningSlide(shape);
    }
}
