package com.tf.thinkdroid.write.ni.ui;

/**
 * The format at the caret or of the selection as the native engine fills it in. The on/off
 * values are 1 when set, 0 when not and other values when the selection is mixed; -1 means
 * undecided for the types.
 */
public class FormatStatus {

	public String fontName;
	public float fontSize;
	public int fontSizeDecidable;
	public int colorValue;
	public int bold;
	public int italic;
	public int underline;
	public int underlineType;
	public int underlineColorFlag;
	public int underlineColorValue;
	public int strike;
	public int allCaps;
	public int smallCaps;
	public int emboss;
	public int imprint;
	public int outline;
	public int shadow;
	public int vertAlign;
	/** Paragraph alignment: 0 left, 1 center, 2 right, 3 justified. */
	public int align;
	/** 1 for right-to-left paragraphs. */
	public int bidi;
	public int spacingRule;
	public int spacingLine;
	/** First-line indent in twips; Integer.MIN_VALUE when the selection is mixed. */
	public int left;
	public int cols;
	/** The list template of the paragraph. */
	public int tplc;
	public int shapeType;
	public int shapeFillColor;
	public int shapeLineColor;
	public int shapeLineWidth;
	public int shapeLineStyle;
	public int shapeLineHeadEnd;
	public int shapeLineTailEnd;
}
