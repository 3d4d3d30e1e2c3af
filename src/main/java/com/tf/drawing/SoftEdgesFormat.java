package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Softened edges of a shape.
 */
public class SoftEdgesFormat extends Format {

	private static final long serialVersionUID = 8716533710431305047L;

	/** Whether the edges are softened. */
	public static final Key ENABLED = new Key(1L << 0, Key.BOOLEAN, 0, "ENABLED", Boolean.FALSE);
	/** Radius of the soft edge in EMU. */
	public static final Key RADIUS = new Key(1L << 0, Key.LONG, 0, "RADIUS", Long.valueOf(0L));
	// other names callers use for the same keys
	public static final Key ENABLED_KEY = ENABLED;
	public static final Key ON = ENABLED;
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, ENABLED, RADIUS};

	public SoftEdgesFormat() {
		this(false);
	}

	public SoftEdgesFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	public final void setEnabled(boolean value) {
		setBooleanProperty(ENABLED, value);
	}

	public final long getSoftEdgesRadius() {
		return getLongProperty(RADIUS);
	}

	public final void setRadius(long value) {
		setLongProperty(RADIUS, value);
	}
}
