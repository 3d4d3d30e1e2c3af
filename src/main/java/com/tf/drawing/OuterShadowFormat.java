/*
 * Holds the shadow settings of a shape as typed properties on the Format base class, each
 * addressed by a static Key. The constructor allocates storage for every key listed in KEYS, and
 * the getters and setters read and write those slots through the base class's boolean, int, long,
 * double and object accessors. Object defaults for the two colors come from getObjectDefaultValue;
 * every other default is carried by its Key. Alias constants and alias setters are the same keys
 * under other names, so either spelling reads or writes the same slot.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Shadow behind a shape: its kind, color, offsets, transform matrix and blur.
 */
public class OuterShadowFormat extends Format {

	/**
	 * Java serialization checks this value when reading a stored object, so changing it makes
	 * previously serialized shadow formats unreadable.
	 */
	private static final long serialVersionUID = 3411862094733624810L;

	/** Whether the shadow is shown. */
	public static final Key VISIBLE = new Key(1L << 0, Key.BOOLEAN, 0, "VISIBLE", Boolean.FALSE);
	/** 0 offset, 1 double, 2 rich, 3 shape, 4 drawing, 5 embossed or engraved. */
	public static final Key TYPE = new Key(1L << 0, Key.INT, 0, "TYPE", Integer.valueOf(0));
	/** Shadow color ({@link MSOColor}), gray when not set. */
	public static final Key COLOR = new Key(1L << 2, Key.OBJECT, 2, "COLOR", null);
	/** Highlight color of double and embossed shadows. */
	public static final Key HIGHLIGHT_COLOR = new Key(1L << 3, Key.OBJECT, 3, "HIGHLIGHT_COLOR", null);
	/** Opacity of the shadow, 0 to 1. */
	public static final Key OPACITY = new Key(1L << 0, Key.DOUBLE, 0, "OPACITY", Double.valueOf(1.0));
	/** Horizontal offset in EMU. */
	public static final Key OFFSET_X = new Key(1L << 1, Key.INT, 1, "OFFSET_X", Integer.valueOf(25400));
	/** Vertical offset in EMU. */
	public static final Key OFFSET_Y = new Key(1L << 2, Key.INT, 2, "OFFSET_Y", Integer.valueOf(25400));
	/** Horizontal offset of the second shadow in EMU. */
	public static final Key SECOND_OFFSET_X = new Key(1L << 3, Key.INT, 3, "SECOND_OFFSET_X", Integer.valueOf(0));
	/** Vertical offset of the second shadow in EMU. */
	public static final Key SECOND_OFFSET_Y = new Key(1L << 4, Key.INT, 4, "SECOND_OFFSET_Y", Integer.valueOf(0));
	/** Shadow matrix: x scale. */
	public static final Key SCALE_X_TO_X = new Key(1L << 1, Key.DOUBLE, 1, "SCALE_X_TO_X", Double.valueOf(1.0));
	/** Shadow matrix: y to x. */
	public static final Key SCALE_Y_TO_X = new Key(1L << 2, Key.DOUBLE, 2, "SCALE_Y_TO_X", Double.valueOf(0.0));
	/** Shadow matrix: x to y. */
	public static final Key SCALE_X_TO_Y = new Key(1L << 3, Key.DOUBLE, 3, "SCALE_X_TO_Y", Double.valueOf(0.0));
	/** Shadow matrix: y scale. */
	public static final Key SCALE_Y_TO_Y = new Key(1L << 4, Key.DOUBLE, 4, "SCALE_Y_TO_Y", Double.valueOf(1.0));
	/** Shadow matrix: x perspective. */
	public static final Key PERSPECTIVE_X = new Key(1L << 5, Key.DOUBLE, 5, "PERSPECTIVE_X", Double.valueOf(0.0));
	/** Shadow matrix: y perspective. */
	public static final Key PERSPECTIVE_Y = new Key(1L << 6, Key.DOUBLE, 6, "PERSPECTIVE_Y", Double.valueOf(0.0));
	/** Shadow origin, relative to the shape. */
	public static final Key ORIGIN_X = new Key(1L << 7, Key.DOUBLE, 7, "ORIGIN_X", Double.valueOf(0.0));
	/** Shadow origin, relative to the shape. */
	public static final Key ORIGIN_Y = new Key(1L << 8, Key.DOUBLE, 8, "ORIGIN_Y", Double.valueOf(0.0));
	/** Whether the shadow is drawn without the shape over it. */
	public static final Key OBSCURED = new Key(1L << 1, Key.BOOLEAN, 1, "OBSCURED", Boolean.FALSE);
	/** Blur radius in EMU. */
	public static final Key BLUR_RADIUS = new Key(1L << 0, Key.LONG, 0, "BLUR_RADIUS", Long.valueOf(0L));
	/** Distance in EMU. */
	public static final Key DISTANCE = new Key(1L << 1, Key.LONG, 1, "DISTANCE", Long.valueOf(0L));
	/** Direction in 60000ths of a degree. */
	public static final Key DIRECTION = new Key(1L << 5, Key.INT, 5, "DIRECTION", Integer.valueOf(0));
	/** Horizontal skew. */
	public static final Key SKEW_X = new Key(1L << 9, Key.DOUBLE, 9, "SKEW_X", Double.valueOf(0.0));
	/** Vertical skew. */
	public static final Key SKEW_Y = new Key(1L << 10, Key.DOUBLE, 10, "SKEW_Y", Double.valueOf(0.0));
	/** Whether the shadow turns with the shape. */
	public static final Key ROTATE_WITH_SHAPE = new Key(1L << 2, Key.BOOLEAN, 2, "ROTATE_WITH_SHAPE", Boolean.TRUE);
	/** Width of the shadow in EMU. */
	public static final Key SIZE_X = new Key(1L << 6, Key.INT, 6, "SIZE_X", Integer.valueOf(0));
	/** Height of the shadow in EMU. */
	public static final Key SIZE_Y = new Key(1L << 7, Key.INT, 7, "SIZE_Y", Integer.valueOf(0));
	/** Rotation of the shadow. */
	public static final Key ROTATION = new Key(1L << 11, Key.DOUBLE, 11, "ROTATION", Double.valueOf(0.0));
	/** Preset flags. */
	public static final Key FLAGS = new Key(1L << 8, Key.INT, 8, "FLAGS", Integer.valueOf(0));
	/** Alignment of the shadow. */
	public static final Key ALIGNMENT = new Key(1L << 4, Key.OBJECT, 4, "ALIGNMENT", null);
	// other names callers use for the same keys
	public static final Key ENABLED = VISIBLE;
	/**
	 * Each alias is the very same Key object as its target, so a value written under one name is
	 * read under the other, and identity checks such as key == COLOR also match SHADOW_COLOR.
	 */
	public static final Key ENABLED_KEY = VISIBLE;
	public static final Key ON = VISIBLE;
	public static final Key SHADOW_ON = VISIBLE;
	public static final Key SHADOW_TYPE = TYPE;
	public static final Key SHADOW_COLOR = COLOR;
	public static final Key SECOND_COLOR = HIGHLIGHT_COLOR;
	public static final Key SHADOW_HIGHLIGHT = HIGHLIGHT_COLOR;
	public static final Key SCALE_X = SCALE_X_TO_X;
	public static final Key MATRIX_SXX = SCALE_X_TO_X;
	public static final Key SCALE_Y = SCALE_Y_TO_Y;
	public static final Key MATRIX_SYY = SCALE_Y_TO_Y;
	public static final Key MATRIX_SXY = SCALE_X_TO_Y;
	public static final Key MATRIX_SYX = SCALE_Y_TO_X;
	public static final Key PERSPECTIVE = PERSPECTIVE_X;
	public static final Key MATRIX_PX = PERSPECTIVE_X;
	public static final Key MATRIX_PY = PERSPECTIVE_Y;
	/**
	 * The constructor allocates from this array and getKeys returns it, so a key missing here gets
	 * no storage. Within each value type the keys above use distinct bits and indexes (INT 0 to 8,
	 * DOUBLE 0 to 11, BOOLEAN 0 to 2, LONG 0 to 1, OBJECT 2 to 4), and a new key needs an unused
	 * index of its type. Aliases are not listed because they are already present as their targets.
	 */
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, VISIBLE, TYPE, COLOR, HIGHLIGHT_COLOR, OPACITY, OFFSET_X, OFFSET_Y, SECOND_OFFSET_X, SECOND_OFFSET_Y, SCALE_X_TO_X, SCALE_Y_TO_X, SCALE_X_TO_Y, SCALE_Y_TO_Y, PERSPECTIVE_X, PERSPECTIVE_Y, ORIGIN_X, ORIGIN_Y, OBSCURED, BLUR_RADIUS, DISTANCE, DIRECTION, SKEW_X, SKEW_Y, ROTATE_WITH_SHAPE, SIZE_X, SIZE_Y, ROTATION, FLAGS, ALIGNMENT};

	/**
	 * Builds an ordinary format by passing false for defaultFormat.
	 */
	public OuterShadowFormat() {
		this(false);
	}

	public OuterShadowFormat(boolean defaultFormat) {
		super(defaultFormat);
		// Runs after the base constructor, so the storage covers exactly the keys this class
		// declares.
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	@Override
	public Object getObjectDefaultValue(Key key) {
		// A new MSOColor is built on each call because MSOColor has public mutable fields, so a
		// caller that changes the returned color does not change later defaults. 0x808080 has high
		// byte 0, so it is TYPE_RGB with all three bytes 0x80, a mid gray whether read as BGR or
		// RGB; 0xCBCBCB is a lighter gray in the same way.
		if (key == COLOR) return new MSOColor(0x808080);
		if (key == HIGHLIGHT_COLOR) return new MSOColor(0xCBCBCB);
		return super.getObjectDefaultValue(key);
	}

	/**
	 * Reads VISIBLE, whose Key default is false, so a new format reports no shadow until one of
	 * the visibility setters below stores true.
	 */
	public final boolean isShadowed() {
		return getBooleanProperty(VISIBLE);
	}

	/**
	 * setVisible, setEnabled and setShadowVisible all write the same VISIBLE slot.
	 */
	public final void setVisible(boolean value) {
		setBooleanProperty(VISIBLE, value);
	}

	public final void setEnabled(boolean value) {
		setBooleanProperty(VISIBLE, value);
	}

	public final void setShadowVisible(boolean value) {
		setBooleanProperty(VISIBLE, value);
	}

	public final int getType() {
		return getIntProperty(TYPE);
	}

	public final void setType(int value) {
		setIntProperty(TYPE, value);
	}

	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	/**
	 * Same lookup as getColor, falling back to the gray default when no color is set.
	 */
	public final MSOColor getShadowColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	public final void setColor(MSOColor value) {
		setObjectProperty(COLOR, value);
	}

	/**
	 * getSecondColor and getShadowHighlight both read HIGHLIGHT_COLOR, whose default is the light
	 * gray built in getObjectDefaultValue.
	 */
	public final MSOColor getSecondColor() {
		return (MSOColor) getObjectProperty(HIGHLIGHT_COLOR);
	}

	public final MSOColor getShadowHighlight() {
		return (MSOColor) getObjectProperty(HIGHLIGHT_COLOR);
	}

	public final void setHighlight(MSOColor value) {
		setObjectProperty(HIGHLIGHT_COLOR, value);
	}

	public final double getOpacity() {
		return getDoubleProperty(OPACITY);
	}

	public final void setOpacity(double value) {
		setDoubleProperty(OPACITY, value);
	}

	/**
	 * Writes the same OPACITY slot as setOpacity, on the 0 to 1 scale rather than 0 to 255.
	 */
	public final void setAlpha(double value) {
		setDoubleProperty(OPACITY, value);
	}

	/**
	 * Offsets are in EMU at 12700 per point, so the default of 25400 moves the shadow 2 points
	 * right and 2 points down.
	 */
	public final void setOffsetX(int value) {
		setIntProperty(OFFSET_X, value);
	}

	public final void setOffsetY(int value) {
		setIntProperty(OFFSET_Y, value);
	}

	public final void setSecondOffsetX(int value) {
		setIntProperty(SECOND_OFFSET_X, value);
	}

	public final void setSecondOffsetY(int value) {
		setIntProperty(SECOND_OFFSET_Y, value);
	}

	/**
	 * The four scale setters fill the 2x2 part of the shadow matrix; with SCALE_X_TO_X and
	 * SCALE_Y_TO_Y at 1.0 and both cross terms at 0.0, the defaults leave the shadow unscaled and
	 * unskewed.
	 */
	public final void setScaleXToX(double value) {
		setDoubleProperty(SCALE_X_TO_X, value);
	}

	/**
	 * Alias of setScaleXToX, writing the same slot.
	 */
	public final void setScaleX(double value) {
		setDoubleProperty(SCALE_X_TO_X, value);
	}

	public final void setScaleYToX(double value) {
		setDoubleProperty(SCALE_Y_TO_X, value);
	}

	public final void setScaleXToY(double value) {
		setDoubleProperty(SCALE_X_TO_Y, value);
	}

	public final void setScaleYToY(double value) {
		setDoubleProperty(SCALE_Y_TO_Y, value);
	}

	/**
	 * Alias of setScaleYToY, writing the same slot.
	 */
	public final void setScaleY(double value) {
		setDoubleProperty(SCALE_Y_TO_Y, value);
	}

	public final void setPerspectiveX(double value) {
		setDoubleProperty(PERSPECTIVE_X, value);
	}

	public final void setPerspectiveY(double value) {
		setDoubleProperty(PERSPECTIVE_Y, value);
	}

	public final void setOriginX(double value) {
		setDoubleProperty(ORIGIN_X, value);
	}

	public final void setOriginY(double value) {
		setDoubleProperty(ORIGIN_Y, value);
	}

	public final void setShadowObscured(boolean value) {
		setBooleanProperty(OBSCURED, value);
	}

	public final void setRotateWithShape(boolean value) {
		setBooleanProperty(ROTATE_WITH_SHAPE, value);
	}

	/**
	 * Distance and blur are stored as long values, unlike the int offsets, and both default to 0.
	 */
	public final long getDistance() {
		return getLongProperty(DISTANCE);
	}

	public final void setDistance(long value) {
		setLongProperty(DISTANCE, value);
	}

	/**
	 * Direction is in 60000ths of a degree, so a shadow cast at 45 degrees is stored as 2700000.
	 */
	public final int getDirection() {
		return getIntProperty(DIRECTION);
	}

	public final void setDirection(int value) {
		setIntProperty(DIRECTION, value);
	}

	/**
	 * Alias of setDirection, writing the same DIRECTION slot.
	 */
	public final void setAngle(int value) {
		setIntProperty(DIRECTION, value);
	}

	/**
	 * setBlur and setBlurRadius both write BLUR_RADIUS in EMU.
	 */
	public final void setBlur(long value) {
		setLongProperty(BLUR_RADIUS, value);
	}

	public final void setBlurRadius(long value) {
		setLongProperty(BLUR_RADIUS, value);
	}

	public final void setSkewX(double value) {
		setDoubleProperty(SKEW_X, value);
	}

	public final void setSkewY(double value) {
		setDoubleProperty(SKEW_Y, value);
	}

	public final void setSizeX(int value) {
		setIntProperty(SIZE_X, value);
	}

	public final void setSizeY(int value) {
		setIntProperty(SIZE_Y, value);
	}

	/**
	 * Rotation is kept as a double, separate from DIRECTION and from the matrix keys.
	 */
	public final void setRotation(double value) {
		setDoubleProperty(ROTATION, value);
	}

	public final void setFlags(int value) {
		setIntProperty(FLAGS, value);
	}
}
