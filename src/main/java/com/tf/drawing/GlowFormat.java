/*
 * Keeps a shape's glow settings as keyed properties on top of Format: the constructor passes KEYS
 * to allocate, and each accessor reads or writes one key through Format's typed methods. Slots are
 * counted per value type, so ENABLED, OPACITY and RADIUS can each sit at slot 0 and bit 0 of their
 * own type. The only logic of its own is the color default.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Glow around the edges of a shape.
 */
public class GlowFormat extends Format {

	private static final long serialVersionUID = 2093742196066358231L;

	/** Whether the glow is shown. */
	public static final Key ENABLED = new Key(1L << 0, Key.BOOLEAN, 0, "ENABLED", Boolean.FALSE);
	/** Glow color, black when not set. */
	public static final Key COLOR = new Key(1L << 2, Key.OBJECT, 2, "COLOR", null);
	/** Opacity of the glow. */
	public static final Key OPACITY = new Key(1L << 0, Key.DOUBLE, 0, "OPACITY", Double.valueOf(1.0));
	/** Glow radius in EMU. */
	public static final Key RADIUS = new Key(1L << 0, Key.LONG, 0, "RADIUS", Long.valueOf(0L));
	// other names callers use for the same keys
	public static final Key ENABLED_KEY = ENABLED;
	public static final Key ON = ENABLED;
	public static final Key GLOW_ENABLED = ENABLED;
	public static final Key ALPHA = OPACITY;
	public static final Key GLOW_RADIUS = RADIUS;
	/**
	 * The aliases are the same Key objects as their targets, so they match under == and are left
	 * out here.
	 */
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, ENABLED, COLOR, OPACITY, RADIUS};

	public GlowFormat() {
		this(false);
	}

	public GlowFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	/**
	 * COLOR's Key has a null default, so the color is made here. A new MSOColor is built on each
	 * call, so two callers never get the same instance. Every other key goes on to Format.
	 */
	@Override
	public Object getObjectDefaultValue(Key key) {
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
	 * Reads RADIUS in EMU; setRadius writes the same key.
	 */
	public final long getGlowRadius() {
		return getLongProperty(RADIUS);
	}

	public final void setRadius(long value) {
		setLongProperty(RADIUS, value);
	}
}
