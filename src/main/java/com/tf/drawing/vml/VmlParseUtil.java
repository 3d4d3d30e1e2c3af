package com.tf.drawing.vml;

import com.tf.drawing.PresetShapeVml;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Reads the values of VML attributes: lists of numbers and the adjust values of definitions.
 */
public final class VmlParseUtil {

	private VmlParseUtil() {
	}

	/** The non-empty parts of the text between the separators. */
	public static String[] split(String text, String separators) {
		ArrayList parts = new ArrayList();
		StringTokenizer st = new StringTokenizer(text, separators);
		while (st.hasMoreTokens()) {
			String part = st.nextToken().trim();
			if (part.length() > 0) parts.add(part);
		}
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/** A whole number; an empty value is 0, and a fraction is rounded. */
	public static int parseInt(String text) {
		String s = text.trim();
		if (s.length() == 0) return 0;
		return (int) Math.round(Double.parseDouble(s));
	}

	/** A comma separated list of numbers, empty entries counting as 0; null gives null. */
	public static int[] toIntArray(String list) {
		if (list == null) return null;
		String[] parts = list.split(",", -1);
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = parseInt(parts[i]);
		}
		return values;
	}

	/** The adjust values of a definition ({@link PresetShapeVml}), or null when it has none. */
	public static int[] parseAdjustValues(String definition) {
		return toIntArray(PresetShapeVml.getPart(definition, "adj"));
	}
}
