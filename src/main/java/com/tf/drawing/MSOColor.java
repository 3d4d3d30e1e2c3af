package com.tf.drawing;

import java.awt.Color;
import java.io.Serializable;

/**
 * A color as Office drawings keep it: an RGB value, or an index into the color scheme of the
 * document or into the colors of the shape itself. The encoded form is the one of the binary
 * format: 0x00BBGGRR with the kind in the high byte.
 */
public class MSOColor implements Serializable, Cloneable {

	private static final long serialVersionUID = -3893590512123826263L;

	/** Kinds of color (the high byte of the encoded form). */
	public static final int TYPE_RGB = 0;
	public static final int TYPE_PALETTE_INDEX = 0x01;
	public static final int TYPE_PALETTE_RGB = 0x02;
	public static final int TYPE_SYSTEM_RGB = 0x04;
	public static final int TYPE_SCHEME_INDEX = 0x08;
	public static final int TYPE_SYSTEM_INDEX = 0x10;

	/** Color used where a color can not be resolved. */
	public static final Color FALLBACK_COLOR = Color.BLACK;

	public static final MSOColor BLACK = new MSOColor(0x000000);
	public static final MSOColor DEFAULT_COLOR = new MSOColor(0x000000);
	public static final MSOColor DEFAULT_LINE_COLOR = new MSOColor(0x000000);
	public static final MSOColor DEFAULT_FILL_COLOR = new MSOColor(0xFFFFFF);
	public static final MSOColor SHADOW_COLOR = new MSOColor(0x808080);

	/** The kind of color: 0 RGB, else one of the index kinds. */
	public int type;
	/** The color as 0x00BBGGRR for RGB kinds, else the index. */
	public int value;

	/** A color from its encoded form. */
	public MSOColor(int encoded) {
		this.type = (encoded >>> 24) & 0xFF;
		this.value = encoded & 0x00FFFFFF;
	}

	public static MSOColor create$(int encoded) {
		return new MSOColor(encoded);
	}

	public MSOColor(MSOColor color) {
		this.type = color.type;
		this.value = color.value;
	}

	public MSOColor(Color color) {
		this.type = TYPE_RGB;
		this.value = color.getRed() | (color.getGreen() << 8) | (color.getBlue() << 16);
	}

	/** The encoded form. */
	public final int getEncoded() {
		return ((type & 0xFF) << 24) | (value & 0x00FFFFFF);
	}

	public final int getValue() {
		return getEncoded();
	}

	public final int getColorValue() {
		return getEncoded();
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	private boolean isRGB() {
		return type == TYPE_RGB || type == TYPE_PALETTE_RGB || type == TYPE_SYSTEM_RGB;
	}

	/** 0xRRGGBB of an RGB color; other kinds answer the fallback. */
	public final int getRGB() {
		return isRGB() ? bgrToRgb(value) : FALLBACK_COLOR.getRGB() & 0xFFFFFF;
	}

	/** The color without a document: RGB kinds as they are, others the fallback. */
	public final Color getEffectiveColor() {
		return new Color(getRGB());
	}

	/**
	 * The color in a holder of shapes: scheme indexes are looked up in its color scheme.
	 */
	public Color getColor(IShapeContainer ctx, int role) {
		return containerColor(ctx);
	}

	/** The color in a holder; not overridden, so a subclass's own changes are applied once. */
	private Color containerColor(IShapeContainer ctx) {
		if (isRGB()) return new Color(bgrToRgb(value));
		if (type == TYPE_SCHEME_INDEX && ctx != null) {
			Color c = ctx.getColor(value);
			if (c != null) return c;
		}
		return FALLBACK_COLOR;
	}

	/**
	 * The color for a shape: scheme indexes come from the shape's holder, and the shape's own
	 * colors (fill, line, shadow) from its formats.
	 */
	public Color getColor(IShape shape) {
		return shapeColorOf(shape);
	}

	private Color shapeColorOf(IShape shape) {
		if (type == TYPE_SYSTEM_INDEX && shape != null) {
			MSOColor own = shapeColor(shape, value & 0xFF);
			if (own != null && own.type != TYPE_SYSTEM_INDEX) {
				Color c = own.getColor(shape);
				return applyModification(c, (value >> 8) & 0xFFFF);
			}
			return FALLBACK_COLOR;
		}
		return containerColor(shape != null ? shape.getContainer() : null);
	}

	/** The color for a shape; a color with no kind of its own (-1) takes the placeholder color. */
	public Color getColor(IShape shape, int phClr) {
		if (type == -1) return new Color(phClr);
		return shapeColorOf(shape);
	}

	/** The color of the shape that a system index names. */
	private static MSOColor shapeColor(IShape shape, int index) {
		switch (index) {
		case 0xF0: return shape.getFillFormat().getColor();
		case 0xF1: return shape.getLineFormat().isStroked() ? shape.getLineFormat().getColor() : shape.getFillFormat().getColor();
		case 0xF2: return shape.getLineFormat().getColor();
		case 0xF3: return shape.getOuterShadowFormat().getColor();
		case 0xF5: return shape.getFillFormat().getBackColor();
		case 0xF6: return shape.getLineFormat().getBackColor();
		case 0xF7: return shape.getFillFormat().isFilled() ? shape.getFillFormat().getColor() : shape.getLineFormat().getColor();
		default: return null;
		}
	}

	/** Darkens or lightens by the modifier of a system index color (0x01xx darker, 0x02xx lighter). */
	private static Color applyModification(Color c, int mod) {
		int kind = (mod >> 8) & 0x0F;
		int amount = mod & 0xFF;
		if (kind == 1) {
			return new Color(c.getRed() * amount / 255, c.getGreen() * amount / 255, c.getBlue() * amount / 255);
		}
		if (kind == 2) {
			return new Color(255 - (255 - c.getRed()) * amount / 255, 255 - (255 - c.getGreen()) * amount / 255,
					255 - (255 - c.getBlue()) * amount / 255);
		}
		return c;
	}

	public final Color toColor(IShape shape) {
		return getColor(shape);
	}

	/** The color for a shape with the given alpha (0 to 255). */
	public final Color toColor(IShape shape, int alpha) {
		return toRGBColor(shape, alpha);
	}

	public final Color resolveColor(IShape shape) {
		return getColor(shape);
	}

	public final Color resolve(IShape shape) {
		return getColor(shape);
	}

	public final Color toRGBColor(IShape shape) {
		return getColor(shape);
	}

	/** The color for a shape with the given alpha (0 to 255). */
	public final Color toRGBColor(IShape shape, int alpha) {
		Color c = getColor(shape);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	public final Color getShapeColor(IShape shape, int alpha) {
		return toRGBColor(shape, alpha);
	}

	/** 0xRRGGBB of an encoded 0x00BBGGRR value. */
	private static int bgrToRgb(int encoded) {
		return ((encoded & 0xFF) << 16) | (encoded & 0xFF00) | ((encoded >> 16) & 0xFF);
	}

	/** The components of 0xRRGGBB: {red, green, blue}. */
	public static int[] toRGB(int rgb) {
		return toRgbArray(rgb);
	}

	/** The three bytes of the value from the highest: {bits 16-23, 8-15, 0-7}. */
	public static int[] toRgbArray(int value) {
		return new int[] {(value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF};
	}

	public static int[] toRGBArray(int value) {
		return toRgbArray(value);
	}

	public MSOColor copy() {
		return duplicate();
	}

	public MSOColor duplicate() {
		return new MSOColor(this);
	}

	@Override
	public Object clone() {
		return duplicate();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MSOColor && obj.getClass() == getClass() && ((MSOColor) obj).getEncoded() == getEncoded();
	}

	@Override
	public int hashCode() {
		return getEncoded();
	}

	@Override
	public String toString() {
		return "MSOColor[type=" + type + ", value=0x" + Integer.toHexString(value) + "]";
	}
}
