/*
 * Keeps a shape's inner shadow as keyed properties on Format: the constructor passes KEYS to
 * allocate, and each accessor reads or writes one key through Format's typed methods. Slots are
 * counted per value type: the four LONG keys take long slots 0 to 3, while DIRECTION is int slot 0
 * and OPACITY is double slot 0. COLOR takes object slot 2, after the two Format keys, and gets its
 * default from the override below.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Shadow inside the edges of a shape.
 */
public class InnerShadowFormat extends Format {

	private static final long serialVersionUID = -5526466263409411263L;

	/** Whether the inner shadow is shown. */
	public static final Key ENABLED = new Key(1L << 0, Key.BOOLEAN, 0, "ENABLED", Boolean.FALSE);
	/** Shadow color, black when not set. */
	public static final Key COLOR = new Key(1L << 2, Key.OBJECT, 2, "COLOR", null);
	/** Opacity of the shadow. */
	public static final Key OPACITY = new Key(1L << 0, Key.DOUBLE, 0, "OPACITY", Double.valueOf(1.0));
	/** Blur radius in EMU. */
	public static final Key BLUR_RADIUS = new Key(1L << 0, Key.LONG, 0, "BLUR_RADIUS", Long.valueOf(0L));
	/** Distance in EMU. */
	public static final Key DISTANCE = new Key(1L << 1, Key.LONG, 1, "DISTANCE", Long.valueOf(0L));
	/** Direction in 60000ths of a degree. */
	public static final Key DIRECTION = new Key(1L << 0, Key.INT, 0, "DIRECTION", Integer.valueOf(0));
	/** Horizontal offset in EMU. */
	public static final Key OFFSET_X = new Key(1L << 2, Key.LONG, 2, "OFFSET_X", Long.valueOf(0L));
	/** Vertical offset in EMU. */
	public static final Key OFFSET_Y = new Key(1L << 3, Key.LONG, 3, "OFFSET_Y", Long.valueOf(0L));
	// other names callers use for the same keys
	public static final Key ENABLED_KEY = ENABLED;
	public static final Key ON = ENABLED;
	public static final Key ALPHA = OPACITY;
	/**
	 * The aliases are the same Key objects as ENABLED and OPACITY, so they are left out here and
	 * still match under ==.
	 */
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, ENABLED, COLOR, OPACITY, BLUR_RADIUS, DISTANCE, DIRECTION, OFFSET_X, OFFSET_Y};

	public InnerShadowFormat() {
		this(false);
	}

	public InnerShadowFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	@Override
	public Object getObjectDefaultValue(Key key) {
		// COLOR's Key has a null default, so a new MSOColor is built here on every call, and no
		// two callers get the same instance. Every other key goes on to Format.
		if (key == COLOR) return new MSOColor(0);
		return super.getObjectDefaultValue(key);
	}

	public final void setEnabled(boolean value) {
		setBooleanProperty(ENABLED, value);
	}

	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	public final void setColor(MSOColor value) {
		setObjectProperty(COLOR, value);
	}

	public final double getOpacity() {
		return getDoubleProperty(OPACITY);
	}

	public final void setOpacity(double value) {
		setDoubleProperty(OPACITY, value);
	}

	public final void setAlpha(double value) {
		setDoubleProperty(OPACITY, value);
	}

	/**
	 * Reads BLUR_RADIUS. OFFSET_X and OFFSET_Y have no accessors in this class, so they are read
	 * and written by key through the long-property methods.
	 */
	public final long getInnerShadowRadius() {
		return getLongProperty(BLUR_RADIUS);
	}

	public final void setBlurRadius(long value) {
		setLongProperty(BLUR_RADIUS, value);
	}

	public final long getInnerShadowDistance() {
		return getLongProperty(DISTANCE);
	}

	public final void setDistance(long value) {
		setLongProperty(DISTANCE, value);
	}

	public final int getInnerShadowDirection() {
		return getIntProperty(DIRECTION);
	}

	/**
	 * The value is in 60000ths of a degree, so 45 degrees is 45 * 60000 = 2700000 and a full turn
	 * is 21600000.
	 */
	public final void setDirection(int value) {
		setIntProperty(DIRECTION, value);
	}
}
