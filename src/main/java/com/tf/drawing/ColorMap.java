package com.tf.drawing;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * Maps the colors a slide names (bg1, tx1, ...) to the colors of the theme (lt1, dk1, ...).
 */
public class ColorMap implements Serializable, Cloneable {

	private static final long serialVersionUID = -7307519590307452104L;

	private EnumMap map = new EnumMap(ColorSchemeKey.class);

	public final void put(ColorSchemeKey key, ColorSchemeKey themeKey) {
		map.put(key, themeKey);
	}

	/** The theme color of the key; a key that is not mapped stands for itself. */
	public final ColorSchemeKey get(ColorSchemeKey key) {
		ColorSchemeKey k = (ColorSchemeKey) map.get(key);
		return k != null ? k : key;
	}

	public final ColorMap copy() {
		ColorMap c = new ColorMap();
		c.map = new EnumMap(map);
		return c;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ColorMap && ((ColorMap) obj).map.equals(map);
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}
}
