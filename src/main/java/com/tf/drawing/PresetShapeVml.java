package com.tf.drawing;

/**
 * Definitions of preset shape types, as "name=value" parts separated by ";": the default adjust
 * values (adj), the geometry (path: rectangle, roundRectangle, ellipse, line or arc), the formulas
 * (f, VML formulas separated by "|"), the text rectangle (textbox, in the 21600 by 21600 space)
 * and whether the type takes a fill (fill) and arrowheads (arrow), 1 or 0.
 */
public final class PresetShapeVml {

	private PresetShapeVml() {
	}

	private static final String RECT = "path=rectangle";
	private static final String CONNECTOR = "fill=0;arrow=1";

	/** The definition of the shape type, or null when the type has none here. */
	public static String getDefinition(int shapeType) {
		switch (shapeType) {
		case 1:
		case 75:
		case 201:
		case 202:
			return RECT;
		case 2:
			return "adj=3600;path=roundRectangle;"
					+ "f=val #0|sum width 0 #0|sum height 0 #0|prod @0 2929 10000|sum width 0 @3|sum height 0 @3;"
					+ "textbox=@3,@3,@4,@5";
		case 3:
			return "path=ellipse;textbox=3163,3163,18437,18437";
		case 19:
			return "adj=-5898240,0;path=arc;arrow=1";
		case 20:
		case 32:
			return "path=line;" + CONNECTOR;
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
			return CONNECTOR;
		default:
			return null;
		}
	}

	/** One part of a definition, or null. */
	public static String getPart(String definition, String name) {
		if (definition == null) return null;
		String[] parts = definition.split(";");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].startsWith(name + "=")) return parts[i].substring(name.length() + 1);
		}
		return null;
	}
}
