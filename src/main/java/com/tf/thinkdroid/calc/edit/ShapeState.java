package com.tf.thinkdroid.calc.edit;

/**
 * The formatting of the selected shapes as the editor's shape panel shows it: what kinds of shapes
 * are selected, their common fill, line and font values (null or "-" where they differ), and which
 * groups of settings apply. There is one shared state; {@link #create()} hands it out for a new
 * build, and {@link #active} tells whether it describes a selection.
 */
public final class ShapeState {

	private static final ShapeState instance = new ShapeState();

	public boolean active;

	public boolean pictureSelected, controlSelected, connectorSelected, plainSelected, textSelected,
			commentSelected, mixedSelection;

	public Integer fillColor, lineColor, fontColor;
	public boolean lineColorSet;

	public boolean lineWidthAboveMin, lineWidthBelowMax;
	public String lineWidthText;
	public int lineStyleRes = -1;
	public int borderStyleRes = -1;

	public String fontName;
	public boolean bold, italic, strikethrough, subscript, superscript, underlined;
	public String fontSizeText;
	public boolean fontSizeAboveMin, fontSizeBelowMax;

	public boolean alignLeft, alignCenter, alignRight, vAlignTop, vAlignMiddle, vAlignBottom;

	public boolean fillApplicable, strokeApplicable, textApplicable, plainApplicable;

	private ShapeState() {
	}

	public static ShapeState getInstance() {
		return instance;
	}

	/** The shared state, to be filled for the current selection; its values are those of the last build. */
	public static ShapeState create() {
		return instance;
	}
}
