/*
 * Holds the 3D look of one shape as typed Format properties: top and bottom bevel preset, width
 * and height, contour color and width, extrusion color and height, material, render mode, z
 * position and an extension list, each with a default in its Key. Both constructors hand KEYS to
 * allocate, and each accessor reads or writes one key, with a few keys reachable under two names
 * or two setters.
 */
package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Bevels, extrusion, contour and material of a 3D shape.
 */
public class Shape3DFormat extends Format {

	private static final long serialVersionUID = -3036779930478618791L;

	/** Top bevel preset name. */
	public static final Key BEVEL_TOP_PRESET = new Key(1L << 2, Key.OBJECT, 2, "BEVEL_TOP_PRESET", "circle");
	/** Top bevel width in EMU. */
	public static final Key BEVEL_TOP_WIDTH = new Key(1L << 0, Key.LONG, 0, "BEVEL_TOP_WIDTH", Long.valueOf(76200L));
	/** Top bevel height in EMU. */
	public static final Key BEVEL_TOP_HEIGHT = new Key(1L << 1, Key.LONG, 1, "BEVEL_TOP_HEIGHT", Long.valueOf(76200L));
	/** Bottom bevel preset name. */
	public static final Key BEVEL_BOTTOM_PRESET = new Key(1L << 3, Key.OBJECT, 3, "BEVEL_BOTTOM_PRESET", "circle");
	/**
	 * Bottom bevel width and height are LONG indexes 2 and 3, next after the top bevel's 0 and 1,
	 * and take the same default as the top bevel.
	 */
	public static final Key BEVEL_BOTTOM_WIDTH = new Key(1L << 2, Key.LONG, 2, "BEVEL_BOTTOM_WIDTH", Long.valueOf(76200L));
	public static final Key BEVEL_BOTTOM_HEIGHT = new Key(1L << 3, Key.LONG, 3, "BEVEL_BOTTOM_HEIGHT", Long.valueOf(76200L));
	/** Contour color. */
	public static final Key CONTOUR_COLOR = new Key(1L << 4, Key.OBJECT, 4, "CONTOUR_COLOR", null);
	/** Contour width in EMU. */
	public static final Key CONTOUR_WIDTH = new Key(1L << 4, Key.LONG, 4, "CONTOUR_WIDTH", Long.valueOf(0L));
	/** Extrusion color. */
	public static final Key EXTRUSION_COLOR = new Key(1L << 5, Key.OBJECT, 5, "EXTRUSION_COLOR", null);
	/** Extrusion height in EMU. */
	public static final Key EXTRUSION_HEIGHT = new Key(1L << 5, Key.LONG, 5, "EXTRUSION_HEIGHT", Long.valueOf(0L));
	/** Material preset name. */
	public static final Key PRESET_MATERIAL = new Key(1L << 6, Key.OBJECT, 6, "PRESET_MATERIAL", "warmMatte");
	/** Rendering mode. */
	public static final Key RENDER_MODE = new Key(1L << 7, Key.OBJECT, 7, "RENDER_MODE", null);
	/** Position on the z axis in EMU. */
	public static final Key Z_POSITION = new Key(1L << 6, Key.LONG, 6, "Z_POSITION", Long.valueOf(0L));
	/** Extensions of the source. */
	public static final Key EXTENSION_LIST = new Key(1L << 8, Key.OBJECT, 8, "EXTENSION_LIST", null);
	// other names callers use for the same keys
	public static final Key BEVEL_TOP_TYPE = BEVEL_TOP_PRESET;
	/**
	 * BEVEL_TOP_TYPE and Z_COORDINATE are the same Key objects as BEVEL_TOP_PRESET and Z_POSITION,
	 * so they are left out of KEYS.
	 */
	public static final Key Z_COORDINATE = Z_POSITION;
	/**
	 * Keys are listed once after the inherited RESOLVE_PARENT and STYLE_REFERENCE; OBJECT indexes
	 * run from 2 to 8 and LONG indexes from 0 to 6 without gaps.
	 */
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, BEVEL_TOP_PRESET, BEVEL_TOP_WIDTH, BEVEL_TOP_HEIGHT, BEVEL_BOTTOM_PRESET, BEVEL_BOTTOM_WIDTH, BEVEL_BOTTOM_HEIGHT, CONTOUR_COLOR, CONTOUR_WIDTH, EXTRUSION_COLOR, EXTRUSION_HEIGHT, PRESET_MATERIAL, RENDER_MODE, Z_POSITION, EXTENSION_LIST};

	public Shape3DFormat() {
		this(false);
	}

	public Shape3DFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	public final String getBevelTopPreset() {
		return (String) getObjectProperty(BEVEL_TOP_PRESET);
	}

	/**
	 * setBevelTopType and setBevelTopPreset write the same BEVEL_TOP_PRESET value.
	 */
	public final void setBevelTopType(String value) {
		setObjectProperty(BEVEL_TOP_PRESET, value);
	}

	public final void setBevelTopPreset(String value) {
		setObjectProperty(BEVEL_TOP_PRESET, value);
	}

	/**
	 * Writes the bottom preset, BEVEL_BOTTOM_PRESET, whose default is also circle.
	 */
	public final void setBevelBottomType(String value) {
		setObjectProperty(BEVEL_BOTTOM_PRESET, value);
	}

	public final void setBevelTopWidth(long value) {
		setLongProperty(BEVEL_TOP_WIDTH, value);
	}

	public final void setBevelTopHeight(long value) {
		setLongProperty(BEVEL_TOP_HEIGHT, value);
	}

	public final void setBevelBottomWidth(long value) {
		setLongProperty(BEVEL_BOTTOM_WIDTH, value);
	}

	public final void setBevelBottomHeight(long value) {
		setLongProperty(BEVEL_BOTTOM_HEIGHT, value);
	}

	public final void setContourColor(MSOColor value) {
		setObjectProperty(CONTOUR_COLOR, value);
	}

	public final void setContourWidth(long value) {
		setLongProperty(CONTOUR_WIDTH, value);
	}

	/**
	 * EXTRUSION_COLOR is declared with a null default, and the cast throws ClassCastException if a
	 * non-MSOColor was stored under it.
	 */
	public final MSOColor getExtrusionColor() {
		return (MSOColor) getObjectProperty(EXTRUSION_COLOR);
	}

	public final void setExtrusionColor(MSOColor value) {
		setObjectProperty(EXTRUSION_COLOR, value);
	}

	public final void setExtrusionHeight(long value) {
		setLongProperty(EXTRUSION_HEIGHT, value);
	}

	public final String getPresetMaterial() {
		return (String) getObjectProperty(PRESET_MATERIAL);
	}

	public final void setPresetMaterial(String value) {
		setObjectProperty(PRESET_MATERIAL, value);
	}

	/**
	 * Writes Z_POSITION, the value also named Z_COORDINATE.
	 */
	public final void setZ(long value) {
		setLongProperty(Z_POSITION, value);
	}
}
