package com.tf.drawing;

import com.tf.drawing.util.UnitConverter;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;

/**
 * An argument of a shape formula, path or handle: a plain number, an adjust value (#n), the
 * result of a formula (@n) or one of the names of the shape's geometry (width, height, center,
 * line width and so on). Arguments are evaluated against the shape, the coordinate space of its
 * geometry and the containing bounds.
 */
public class Argument implements Serializable {

    private static final long serialVersionUID = -8719216101632848040L;

    /** Names of the argument types, by the type number of {@link #create(int)}. */
    public static final String[] names = {"@", "#", "width", "height", "topLeft", "bottomRight", "center",
        "xcenter", "ycenter", "xlimo", "ylimo", "hasstroke", "hasfill", "pixelLineWidth", "pixelWidth",
        "pixelHeight", "emuWidth", "emuHeight", "emuWidth2", "emuHeight2", "lineDrawn", ""};

    /** The number of a plain argument, or the index of an adjust value or formula. */
    public int value;

    public Argument() {
    }

    public Argument(int value) {
        this.value = value;
    }

    /**
     * Creates an argument of the given type: 0 formula index, 1 adjust index, 2 width, 3 height,
     * 4 top left, 5 bottom right, 6 center, 7 and 8 the centers, 9 and 10 the limo, 11 has
     * stroke, 12 has fill, 13 to 19 the pixel and EMU sizes, 20 line drawn, 21 a plain number.
     */
    public static Argument create(int type) {
        switch (type) {
        case 0: return new FormulaIndex();
        case 1: return new AdjustIndex();
        case 2: return new Width();
        case 3: return new Height();
        case 4: return new TopLeft();
        case 5: return new BottomRight();
        case 6: return new Center();
        case 7: case 8: case 9: case 10: case 11: case 12: case 20: return new Named(type);
        case 13: return new PixelLineWidth();
        case 14: return new PixelWidth();
        case 15: return new PixelHeight();
        case 16: return new EmuWidth();
        case 17: return new EmuHeight();
        case 18: return new EmuWidth2();
        case 19: return new EmuHeight2();
        default: return new Argument();
        }
    }

    /** The type number of a name, or -1. */
    private static int typeOf(String name) {
        for (int i = 2; i < names.length - 1; i++) {
            if (names[i].equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /** Whether the name is one of the named arguments. */
    public static boolean isCustomType(String name) {
        return name != null && typeOf(name) != -1;
    }

    /**
     * Parses "@n" (formula), "#n" (adjust value), a number or a name.
     */
    public static Argument parse(String text) {
        String s = text.trim();
        if (s.length() == 0) return new Argument(0);
        char c = s.charAt(0);
        if (c == '@' || c == '#') {
            Argument arg = create(c == '@' ? 0 : 1);
            arg.value = Integer.parseInt(s.substring(1).trim());
            return arg;
        }
        int type = typeOf(s);
        if (type != -1) return create(type);
        return new Argument((int) Math.round(Double.parseDouble(s)));
    }

    /** The value against the shape, the containing bounds and nothing cached. */
    public double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
        return evaluateShape(shape);
    }

    /** The value where it depends on the shape alone. */
    public double evaluateShape(IShape shape) {
        return value;
    }

    public double getValue(IShape shape, boolean aspect, Rectangle bounds) {
        return getValue(shape, aspect, bounds, new HashMap());
    }

    /**
     * The value, with the formula results of one evaluation kept in the map by formula index.
     */
    public double getValue(IShape shape, boolean aspect, Rectangle bounds, HashMap formulaValues) {
        return evaluate(shape, aspect, bounds);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && ((Argument) obj).value == value;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + value;
    }

    /** The coordinate space of the shape's geometry. */
    static java.awt.geom.Rectangle2D space(IShape shape) {
        return shape != null ? shape.getCoordinateSpace().space : CoordinateSpace.DEFAULT_SPACE.space;
    }

    /** The result of a formula of the shape (@n). */
    public static class FormulaIndex extends Argument {
        private static final long serialVersionUID = 1L;

        public FormulaIndex() {
        }

        public FormulaIndex(int index) {
            super(index);
        }

        @Override
        public double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            return getValue(shape, aspect, bounds, new HashMap());
        }

        @Override
        public double getValue(IShape shape, boolean aspect, Rectangle bounds, HashMap formulaValues) {
            Integer key = Integer.valueOf(value);
            Double cached = formulaValues != null ? (Double) formulaValues.get(key) : null;
            if (cached != null) return cached.doubleValue();
            Formula[] formulas = shape instanceof AutoShape ? ((AutoShape) shape).getFormulas() : null;
            if (formulas == null || value < 0 || value >= formulas.length || formulas[value] == null) return 0;
            double result = formulas[value].evaluate(shape, aspect, bounds, formulaValues);
            if (formulaValues != null) formulaValues.put(key, Double.valueOf(result));
            return result;
        }

        @Override
        public String toString() {
            return "@" + value;
        }
    }

    /** An adjust value of the shape (#n). */
    public static class AdjustIndex extends Argument {
        private static final long serialVersionUID = 1L;

        public AdjustIndex() {
        }

        public AdjustIndex(int index) {
            super(index);
        }

        @Override
        public double evaluateShape(IShape shape) {
            return shape != null ? shape.getAdjustValue(value) : 0;
        }

        @Override
        public String toString() {
            return "#" + value;
        }
    }

    /** The width of the coordinate space. */
    public static class Width extends Argument {
        private static final long serialVersionUID = 1L;

        @Override
        public double evaluateShape(IShape shape) {
            return space(shape).getWidth();
        }

        @Override
        public String toString() {
            return names[2];
        }
    }

    /** The height of the coordinate space. */
    public static class Height extends Argument {
        private static final long serialVersionUID = 1L;

        @Override
        public double evaluateShape(IShape shape) {
            return space(shape).getHeight();
        }

        @Override
        public String toString() {
            return names[3];
        }
    }

    /** The top left corner of the coordinate space, as a handle position. */
    public static class TopLeft extends Argument {
        private static final long serialVersionUID = 1L;

        @Override
        public double evaluateShape(IShape shape) {
            return space(shape).getX();
        }

        @Override
        public String toString() {
            return names[4];
        }
    }

    /** The bottom right corner of the coordinate space, as a handle position. */
    public static class BottomRight extends Argument {
        private static final long serialVersionUID = 1L;

        @Override
        public double evaluateShape(IShape shape) {
            return space(shape).getMaxX();
        }

        @Override
        public String toString() {
            return names[5];
        }
    }

    /** The center of the coordinate space, as a handle position. */
    public static class Center extends Argument {
        private static final long serialVersionUID = 1L;

        @Override
        public double evaluateShape(IShape shape) {
            return space(shape).getCenterX();
        }

        @Override
        public String toString() {
            return names[6];
        }
    }

    /**
     * The other named values: the centers of the coordinate space, the limo (not kept, 0), and
     * whether the shape is stroked or filled.
     */
    static final class Named extends Argument {
        private static final long serialVersionUID = 1L;
        private final int type;

        Named(int type) {
            this.type = type;
        }

        @Override
        public double evaluateShape(IShape shape) {
            switch (type) {
            case 7: return space(shape).getCenterX();
            case 8: return space(shape).getCenterY();
            case 11: case 20: return shape != null && shape.getLineFormat().isStroked() ? 1 : 0;
            case 12: return shape != null && shape.getFillFormat().isFilled() ? 1 : 0;
            default: return 0;
            }
        }

        @Override
        public String toString() {
            return names[type];
        }
    }

    /** A named argument given by its name, as DrawingML guides refer to them. */
    public static class CustomType extends Argument {
        private static final long serialVersionUID = 1L;
        public final String name;
        private final Argument named;

        public CustomType(String name) {
            this.name = name;
            int type = typeOf(name);
            this.named = create(type == -1 ? 21 : type);
        }

        @Override
        public double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            return named.evaluate(shape, aspect, bounds);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * A class to present a shape's height in EMU, taken from the containing bounds.
     * 
     */
    public static class EmuHeight extends Argument {

        public EmuHeight() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape  runtime information
         * @param aspect not used here
         * @param bounds containing bounds
         * @return a number
         */
        public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            // The bounds height is converted to EMU. The shape and aspect arguments are not used.
            return UnitConverter.toEmu(bounds.height);
        }

        public String toString() {
            // The name comes from entry 17 of the shared names table.
            return names[17];
        }
    }

    /**
     * A class to present a half of shape's height in EMU, taken from the containing bounds.
     * 
     */
    public static class EmuHeight2 extends Argument {

        public EmuHeight2() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape  runtime information
         * @param aspect not used here
         * @param bounds containing bounds
         * @return a number
         */
        public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            // Half the bounds height in EMU; the division is done in double, so odd values keep the
            // .5.
            return UnitConverter.toEmu(bounds.height) / 2.0;
        }

        public String toString() {
            // The name comes from entry 19 of the shared names table.
            return names[19];
        }
    }

    /**
     * A class to present a shape's width in EMU, taken from the containing bounds.
     * 
     */
    public static class EmuWidth extends Argument {

        public EmuWidth() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape
         *            runtime information
         * @param aspect
         *            not used here
         * @param bounds
         *            containing bounds
         * @return a number
         */
        public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            // The bounds width is converted to EMU. The shape and aspect arguments are not used.
            return UnitConverter.toEmu(bounds.width);
        }

        public String toString() {
            // The name comes from entry 16 of the shared names table.
            return names[16];
        }
    }

    /**
     * A class to present a half of shape's width in EMU, taken from the containing bounds.
     *  
     */
    public static class EmuWidth2 extends Argument {

        public EmuWidth2() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape
         *            runtime information
         * @param aspect
         *            not used here
         * @param bounds
         *            containing bounds
         * @return a number
         */
        public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            // Half the bounds width in EMU; the division is done in double, so an odd width is not
            // truncated.
            return UnitConverter.toEmu(bounds.width) / 2.0;
        }

        public String toString() {
            // The name comes from entry 18 of the shared names table.
            return names[18];
        }
    }

    /**
     * A class to present a shape's height in pixels, taken from the containing bounds.
     * 
     */
    public static class PixelHeight extends Argument {

        public PixelHeight() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape runtime information
         * @param aspect not used here
         * @param bounds containing bounds
         * @return a number
         */
        public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            // The bounds height is converted to pixels. The shape and aspect arguments are not used.
            return UnitConverter.toPixels(bounds.height);
        }

        public String toString() {
            // The name comes from entry 15 of the shared names table.
            return names[15];
        }
    }

    /**
     * A class to present a shape's line-width, which is the unit of pixel
     * 
     */
    public static class PixelLineWidth extends Argument {

        public PixelLineWidth() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape the shape whose line width is read
         * @return a number, 0 if the shape has no line format
         */
        public final double evaluateShape(IShape shape) {
            // Get the line format
            LineFormat lineFormat = shape.getLineFormat();

            // Get the line's width.
            return lineFormat == null ? 0 : UnitConverter.lineWidthToPixels((float) lineFormat.getDoubleProperty(LineFormat.WIDTH));
        }

        /**
         * The name comes from entry 13 of the shared names table. The value depends only on the
         * shape's line format, not on any bounds.
         */
        public String toString() {
            return names[13];
        }
    }

    /**
     * A class to present a shape's width in pixels, taken from the containing bounds.
     * 
     */
    public static class PixelWidth extends Argument {

        public PixelWidth() {
        }

        /**
         * Returns a number content of this argument.
         * 
         * @param shape runtime information
         * @param aspect not used here
         * @param bounds containing bounds
         * @return a number
         */
        public final double evaluate(IShape shape, boolean aspect, Rectangle bounds) {
            // The bounds width is converted to pixels. The shape and aspect arguments are not used.
            return UnitConverter.toPixels(bounds.width);
        }

        public String toString() {
            // The name comes from entry 14 of the shared names table.
            return names[14];
        }
    }
}
