package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

/**
 * The theme fonts a run can name instead of a typeface ("+mj-lt", "+mn-ea", ...): major or minor
 * font, for latin, east asian or complex script text. Text keeps them as font indices past
 * {@code 5000} (the note pane's index), one per lookup, resolved against the theme when drawn.
 */
public enum ContextLookup {
	MAJOR_LATIN(5001, "+mj-lt"),
	MAJOR_EA(5002, "+mj-ea"),
	MAJOR_CS(5003, "+mj-cs"),
	MINOR_LATIN(5004, "+mn-lt"),
	MINOR_EA(5005, "+mn-ea"),
	MINOR_CS(5006, "+mn-cs");

	private final int fontIndex;
	private final String typeface;

	private ContextLookup(int fontIndex, String typeface) {
		this.fontIndex = fontIndex;
		this.typeface = typeface;
	}

	/** The font index that stands for this theme font. */
	public int getFontIndex() {
		return fontIndex;
	}

	/** The typeface name DrawingML gives this theme font. */
	public String getTypeface() {
		return typeface;
	}

	/** The lookup of a font index, or null when the index names no theme font. */
	public static ContextLookup get(int fontIndex) {
		for (ContextLookup c : values()) {
			if (c.fontIndex == fontIndex) return c;
		}
		return null;
	}

	/** The lookup of a typeface name such as "+mn-lt", or null. */
	public static ContextLookup get(String typeface) {
		for (ContextLookup c : values()) {
			if (c.typeface.equals(typeface)) return c;
		}
		return null;
	}

	public static ContextLookup forType(int fontIndex) {
		return get(fontIndex);
	}

	public static boolean contains(int fontIndex) {
		return get(fontIndex) != null;
	}

	public static boolean isSupported(int fontIndex) {
		return contains(fontIndex);
	}

	/** Whether the index names a theme font, which a binary font table does not hold. */
	public static boolean isDefaultFont(int fontIndex) {
		return contains(fontIndex);
	}
}
