/*
 * Holds a theme's colors in an EnumMap keyed by ColorSchemeKey. Lookups by int go through
 * ColorSchemeKey.fromOrdinal, so index 16 gives the phClr color and 17 or any negative index gives
 * null. Copy, equals and hashCode all work on that one map.
 */
package com.tf.drawing;

import java.awt.Color;
import java.io.Serializable;
import java.util.EnumMap;

/**
 * The colors of a theme, by {@link ColorSchemeKey}.
 */
public class ColorScheme implements Serializable, Cloneable {

	private static final long serialVersionUID = 6193590418862470536L;

	private EnumMap colors = new EnumMap(ColorSchemeKey.class);

	public final void setColor(ColorSchemeKey key, Color color) {
		colors.put(key, color);
	}

	public final Color getColor(ColorSchemeKey key) {
		return (Color) colors.get(key);
	}

	/** The color of the key of that index, or null. */
	public final Color getColor(int index) {
		ColorSchemeKey key = ColorSchemeKey.fromOrdinal(index);
		return key != null ? getColor(key) : null;
	}

	public final Color getSchemeColor(int index) {
		return getColor(index);
	}

	public final ColorScheme copy() {
		ColorScheme c = new ColorScheme();
		// A new EnumMap, so later setColor calls on either scheme do not reach the other; the
		// Color values themselves are shared, not copied.
		c.colors = new EnumMap(colors);
		return c;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ColorScheme && ((ColorScheme) obj).colors.equals(colors);
	}

	@Override
	public int hashCode() {
		return colors.hashCode();
	}
}
