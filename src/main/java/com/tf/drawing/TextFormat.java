package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Text layout of a shape: insets (in twips), anchor, wrapping, flow and direction, autofit and the text body properties.
 */
public class TextFormat extends Format {

	private static final long serialVersionUID = -1936452770473127513L;

	/** Id of the text of the shape. */
	public static final Key TEXT_ID = new Key(1L << 0, Key.INT, 0, "TEXT_ID", Integer.valueOf(0));
	/** Left inset in twips. */
	public static final Key LEFT_INSET = new Key(1L << 1, Key.INT, 1, "LEFT_INSET", Integer.valueOf(144));
	/** Top inset in twips. */
	public static final Key TOP_INSET = new Key(1L << 2, Key.INT, 2, "TOP_INSET", Integer.valueOf(72));
	/** Right inset in twips. */
	public static final Key RIGHT_INSET = new Key(1L << 3, Key.INT, 3, "RIGHT_INSET", Integer.valueOf(144));
	/** Bottom inset in twips. */
	public static final Key BOTTOM_INSET = new Key(1L << 4, Key.INT, 4, "BOTTOM_INSET", Integer.valueOf(72));
	/** Wrapping: 0 square, 1 by points, 2 none, 3 top-bottom, 4 through. */
	public static final Key WRAP = new Key(1L << 5, Key.INT, 5, "WRAP", Integer.valueOf(0));
	/** Vertical anchor: 0 top, 1 middle, 2 bottom, then the centered and baseline variants. */
	public static final Key ANCHOR = new Key(1L << 6, Key.INT, 6, "ANCHOR", Integer.valueOf(0));
	/** Text flow: 0 horizontal, then the vertical flows. */
	public static final Key FLOW = new Key(1L << 7, Key.INT, 7, "FLOW", Integer.valueOf(0));
	/** Font rotation in steps of 90 degrees. */
	public static final Key FONT_DIRECTION = new Key(1L << 0, Key.DOUBLE, 0, "FONT_DIRECTION", Double.valueOf(0.0));
	/** Id of the shape the text continues in. */
	public static final Key NEXT_SHAPE_ID = new Key(1L << 8, Key.INT, 8, "NEXT_SHAPE_ID", Integer.valueOf(0));
	/** Reading direction: 0 left to right, 1 right to left, 2 by context. */
	public static final Key DIRECTION = new Key(1L << 9, Key.INT, 9, "DIRECTION", Integer.valueOf(0));
	/** 0 none, 1 shape fits the text, 2 text shrinks to the shape. */
	public static final Key AUTOFIT_TYPE = new Key(1L << 10, Key.INT, 10, "AUTOFIT_TYPE", Integer.valueOf(0));
	/** Whether the insets are the default ones. */
	public static final Key AUTO_TEXT_MARGIN = new Key(1L << 0, Key.BOOLEAN, 0, "AUTO_TEXT_MARGIN", Boolean.FALSE);
	/** The {@link TextBodyProperties} of the text body. */
	public static final Key TEXT_BODY_PROPERTIES = new Key(1L << 2, Key.OBJECT, 2, "TEXT_BODY_PROPERTIES", null);
	/** Whether the text is WordArt. */
	public static final Key IS_WORD_ART = new Key(1L << 1, Key.BOOLEAN, 1, "IS_WORD_ART", Boolean.FALSE);
	/** Whether the text runs right to left. */
	public static final Key RIGHT_TO_LEFT = new Key(1L << 2, Key.BOOLEAN, 2, "RIGHT_TO_LEFT", Boolean.FALSE);
	/** Rotation of the text in degrees. */
	public static final Key ROTATION = new Key(1L << 1, Key.DOUBLE, 1, "ROTATION", Double.valueOf(0.0));
	/** 0 horizontal, else the vertical text type. */
	public static final Key VERTICAL_TYPE = new Key(1L << 11, Key.INT, 11, "VERTICAL_TYPE", Integer.valueOf(0));
	/** The kind of text format of the source. */
	public static final Key FORMAT_TYPE = new Key(1L << 12, Key.INT, 12, "FORMAT_TYPE", Integer.valueOf(0));
	/** Horizontal alignment of the text. */
	public static final Key TEXT_ALIGN = new Key(1L << 13, Key.INT, 13, "TEXT_ALIGN", Integer.valueOf(0));
	/** Whether the text wraps to the shape. */
	public static final Key WRAP_TO_SHAPE = new Key(1L << 14, Key.INT, 14, "WRAP_TO_SHAPE", Integer.valueOf(0));
	/** The text itself, where the source keeps it with the format. */
	public static final Key TEXT = new Key(1L << 3, Key.OBJECT, 3, "TEXT", null);
	// other names callers use for the same keys
	public static final Key INSET_LEFT = LEFT_INSET;
	public static final Key MARGIN_LEFT = LEFT_INSET;
	public static final Key INSET_TOP = TOP_INSET;
	public static final Key MARGIN_TOP = TOP_INSET;
	public static final Key INSET_RIGHT = RIGHT_INSET;
	public static final Key MARGIN_RIGHT = RIGHT_INSET;
	public static final Key INSET_BOTTOM = BOTTOM_INSET;
	public static final Key MARGIN_BOTTOM = BOTTOM_INSET;
	public static final Key TEXT_ANCHOR = ANCHOR;
	public static final Key TEXT_FLOW = FLOW;
	public static final Key LAYOUT_FLOW_ALT = FLOW;
	public static final Key TEXT_DIRECTION = DIRECTION;
	public static final Key FIT_SHAPE_TO_TEXT = AUTOFIT_TYPE;
	public static final Key GEO_TEXT = IS_WORD_ART;
	public static final Key TEXT_ROTATION = ROTATION;
	public static final Key TEXT_ANGLE = ROTATION;
	public static final Key VERTICAL_TEXT = VERTICAL_TYPE;
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, TEXT_ID, LEFT_INSET, TOP_INSET, RIGHT_INSET, BOTTOM_INSET, WRAP, ANCHOR, FLOW, FONT_DIRECTION, NEXT_SHAPE_ID, DIRECTION, AUTOFIT_TYPE, AUTO_TEXT_MARGIN, TEXT_BODY_PROPERTIES, IS_WORD_ART, RIGHT_TO_LEFT, ROTATION, VERTICAL_TYPE, FORMAT_TYPE, TEXT_ALIGN, WRAP_TO_SHAPE, TEXT};

	public TextFormat() {
		this(false);
	}

	public TextFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	public final int getMarginLeft() {
		return getIntProperty(LEFT_INSET);
	}

	public final int getLeftInset() {
		return getIntProperty(LEFT_INSET);
	}

	public final void setLeftInset(int value) {
		setIntProperty(LEFT_INSET, value);
	}

	public final void setMarginLeft(int value) {
		setIntProperty(LEFT_INSET, value);
	}

	public final int getMarginTop() {
		return getIntProperty(TOP_INSET);
	}

	public final int getTopInset() {
		return getIntProperty(TOP_INSET);
	}

	public final void setTopInset(int value) {
		setIntProperty(TOP_INSET, value);
	}

	public final void setMarginTop(int value) {
		setIntProperty(TOP_INSET, value);
	}

	public final int getMarginRight() {
		return getIntProperty(RIGHT_INSET);
	}

	public final int getRightInset() {
		return getIntProperty(RIGHT_INSET);
	}

	public final void setRightInset(int value) {
		setIntProperty(RIGHT_INSET, value);
	}

	public final void setMarginRight(int value) {
		setIntProperty(RIGHT_INSET, value);
	}

	public final int getMarginBottom() {
		return getIntProperty(BOTTOM_INSET);
	}

	public final int getBottomInset() {
		return getIntProperty(BOTTOM_INSET);
	}

	public final void setBottomInset(int value) {
		setIntProperty(BOTTOM_INSET, value);
	}

	public final void setMarginBottom(int value) {
		setIntProperty(BOTTOM_INSET, value);
	}

	public final int getAnchorType() {
		return getIntProperty(ANCHOR);
	}

	public final int getAnchor() {
		return getIntProperty(ANCHOR);
	}

	public final void setAnchor(int value) {
		setIntProperty(ANCHOR, value);
	}

	public final void setAnchorType(int value) {
		setIntProperty(ANCHOR, value);
	}

	public final void setTextAnchor(int value) {
		setIntProperty(ANCHOR, value);
	}

	public final void setWrapMode(int value) {
		setIntProperty(WRAP, value);
	}

	public final void setWordWrap(int value) {
		setIntProperty(WRAP, value);
	}

	public final void setTextFlow(int value) {
		setIntProperty(FLOW, value);
	}

	public final void setFontDirection(double value) {
		setDoubleProperty(FONT_DIRECTION, value);
	}

	public final void setTextDirection(int value) {
		setIntProperty(DIRECTION, value);
	}

	public final void setAutoFit(int value) {
		setIntProperty(AUTOFIT_TYPE, value);
	}

	public final void setAutoFitType(int value) {
		setIntProperty(AUTOFIT_TYPE, value);
	}

	public final void setFitMode(int value) {
		setIntProperty(AUTOFIT_TYPE, value);
	}

	public final void setAutoSize(int value) {
		setIntProperty(AUTOFIT_TYPE, value);
	}

	public final void setAutoTextMargin(boolean value) {
		setBooleanProperty(AUTO_TEXT_MARGIN, value);
	}

	public final void setUseDefaultMargins(boolean value) {
		setBooleanProperty(AUTO_TEXT_MARGIN, value);
	}

	public final void setTextRotation(double value) {
		setDoubleProperty(ROTATION, value);
	}

	public final void setFormatType(int value) {
		setIntProperty(FORMAT_TYPE, value);
	}

	public final void setWrapToShape(int value) {
		setIntProperty(WRAP_TO_SHAPE, value);
	}

	public final void setBodyProperties(TextBodyProperties value) {
		setObjectProperty(TEXT_BODY_PROPERTIES, value);
	}

	public final TextBodyProperties getTextBodyProperties() {
		return getBodyProperties();
	}

	public final TextBodyProperties getBodyProperties() {
		return (TextBodyProperties) getObjectProperty(TEXT_BODY_PROPERTIES);
	}

	/** The font rotation in steps of 90 degrees. */
	public final int getFontRotation() {
		return (int) getDoubleProperty(FONT_DIRECTION);
	}

	public final void setFontRotation(int rotation) {
		setDoubleProperty(FONT_DIRECTION, rotation);
	}

	/** Whether the shape or the text is fitted, one to the other. */
	public final boolean isAutoFit() {
		return getIntProperty(AUTOFIT_TYPE) != 0;
	}

	/** Whether the text runs vertically, by its vertical type or its flow. */
	public final boolean isVertical() {
		return getIntProperty(VERTICAL_TYPE) != 0 || getIntProperty(FLOW) != 0;
	}
}
