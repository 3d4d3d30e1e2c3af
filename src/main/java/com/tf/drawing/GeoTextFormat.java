package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Text on a path (WordArt): the text, its font and layout.
 */
public class GeoTextFormat extends Format {

	private static final long serialVersionUID = 1263618931807713419L;

	/** Whether the shape shows text on a path (WordArt). */
	public static final Key ENABLED = new Key(1L << 0, Key.BOOLEAN, 0, "ENABLED", Boolean.FALSE);
	/** The text. */
	public static final Key TEXT = new Key(1L << 2, Key.OBJECT, 2, "TEXT", null);
	/** Alignment: 0 stretch, 1 center, 2 left, 3 right, 4 letter justify, 5 word justify. */
	public static final Key ALIGN = new Key(1L << 0, Key.INT, 0, "ALIGN", Integer.valueOf(1));
	/** Font size in points. */
	public static final Key SIZE = new Key(1L << 0, Key.DOUBLE, 0, "SIZE", Double.valueOf(36.0));
	/** Character spacing as a ratio. */
	public static final Key SPACING = new Key(1L << 1, Key.DOUBLE, 1, "SPACING", Double.valueOf(1.0));
	/** Font name. */
	public static final Key FONT_NAME = new Key(1L << 3, Key.OBJECT, 3, "FONT_NAME", "Arial");
	public static final Key BOLD = new Key(1L << 1, Key.BOOLEAN, 1, "BOLD", Boolean.FALSE);
	public static final Key ITALIC = new Key(1L << 2, Key.BOOLEAN, 2, "ITALIC", Boolean.FALSE);
	/** Whether the text runs vertically. */
	public static final Key VERTICAL = new Key(1L << 3, Key.BOOLEAN, 3, "VERTICAL", Boolean.FALSE);
	/** Whether all letters take the same height. */
	public static final Key NORMALIZE = new Key(1L << 4, Key.BOOLEAN, 4, "NORMALIZE", Boolean.FALSE);
	/** Whether pairs are kerned. */
	public static final Key KERN = new Key(1L << 5, Key.BOOLEAN, 5, "KERN", Boolean.FALSE);
	// other names callers use for the same keys
	public static final Key FONT_SIZE = SIZE;
	public static final Key TEXT_PATH_ON = ENABLED;
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, ENABLED, TEXT, ALIGN, SIZE, SPACING, FONT_NAME, BOLD, ITALIC, VERTICAL, NORMALIZE, KERN};

	public GeoTextFormat() {
		this(false);
	}

	public GeoTextFormat(boolean defaultFormat) {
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

	public final void setTextPathOn(boolean value) {
		setBooleanProperty(ENABLED, value);
	}

	public final String getText() {
		return (String) getObjectProperty(TEXT);
	}

	public final void setText(String value) {
		setObjectProperty(TEXT, value);
	}

	public final void setAlignment(int value) {
		setIntProperty(ALIGN, value);
	}

	public final void setSize(double value) {
		setDoubleProperty(SIZE, value);
	}

	public final void setFontSize(double value) {
		setDoubleProperty(SIZE, value);
	}

	public final String getFontName() {
		return (String) getObjectProperty(FONT_NAME);
	}

	public final String getFontFamily() {
		return (String) getObjectProperty(FONT_NAME);
	}

	public final void setFont(String value) {
		setObjectProperty(FONT_NAME, value);
	}

	public final void setFontName(String value) {
		setObjectProperty(FONT_NAME, value);
	}

	public final void setBold(boolean value) {
		setBooleanProperty(BOLD, value);
	}

	public final void setItalic(boolean value) {
		setBooleanProperty(ITALIC, value);
	}

	public final void setVertical(boolean value) {
		setBooleanProperty(VERTICAL, value);
	}

	public final void setNormalize(boolean value) {
		setBooleanProperty(NORMALIZE, value);
	}

	public final void setKern(boolean value) {
		setBooleanProperty(KERN, value);
	}
}
