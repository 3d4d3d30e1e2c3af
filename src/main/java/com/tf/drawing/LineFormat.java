package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Line of a shape: whether it is drawn, its color, width, compound and dash style, joins, caps and arrowheads.
 */
public class LineFormat extends Format {

	private static final long serialVersionUID = 7034470101186707637L;

	/** Whether the line is drawn. */
	public static final Key STROKED = new Key(1L << 0, Key.BOOLEAN, 0, "STROKED", Boolean.TRUE);
	/** The line color ({@link MSOColor}), black when not set. */
	public static final Key COLOR = new Key(1L << 2, Key.OBJECT, 2, "COLOR", null);
	/** Opacity of the line color, 0 to 1. */
	public static final Key OPACITY = new Key(1L << 0, Key.DOUBLE, 0, "OPACITY", Double.valueOf(1.0));
	/** The second color of patterned lines, white when not set. */
	public static final Key BACK_COLOR = new Key(1L << 3, Key.OBJECT, 3, "BACK_COLOR", null);
	/** 0 solid, 1 pattern, 2 texture, 3 picture. */
	public static final Key TYPE = new Key(1L << 0, Key.INT, 0, "TYPE", Integer.valueOf(0));
	/** Index of the picture of patterned lines; -1 when kept as an additional property under this key. */
	public static final Key BLIP_ID = new Key(1L << 1, Key.INT, 1, "BLIP_ID", Integer.valueOf(0));
	/** Line width in points. */
	public static final Key WIDTH = new Key(1L << 1, Key.DOUBLE, 1, "WIDTH", Double.valueOf(0.75));
	/** Miter limit of miter joins. */
	public static final Key MITER_LIMIT = new Key(1L << 2, Key.DOUBLE, 2, "MITER_LIMIT", Double.valueOf(8.0));
	/** Compound style: 0 single, 1 double, 2 thick-thin, 3 thin-thick, 4 triple. */
	public static final Key STYLE = new Key(1L << 2, Key.INT, 2, "STYLE", Integer.valueOf(0));
	/** Dash style: 0 solid, then the preset dashes. */
	public static final Key DASHING = new Key(1L << 3, Key.INT, 3, "DASHING", Integer.valueOf(0));
	/** Arrowhead at the start: 0 none, 1 triangle, 2 stealth, 3 diamond, 4 oval, 5 open. */
	public static final Key START_ARROWHEAD = new Key(1L << 4, Key.INT, 4, "START_ARROWHEAD", Integer.valueOf(0));
	/** Arrowhead at the end, as for the start. */
	public static final Key END_ARROWHEAD = new Key(1L << 5, Key.INT, 5, "END_ARROWHEAD", Integer.valueOf(0));
	/** Width of the start arrowhead: 0 narrow, 1 medium, 2 wide. */
	public static final Key START_ARROW_WIDTH = new Key(1L << 6, Key.INT, 6, "START_ARROW_WIDTH", Integer.valueOf(1));
	/** Length of the start arrowhead: 0 short, 1 medium, 2 long. */
	public static final Key START_ARROW_LENGTH = new Key(1L << 7, Key.INT, 7, "START_ARROW_LENGTH", Integer.valueOf(1));
	/** Width of the end arrowhead. */
	public static final Key END_ARROW_WIDTH = new Key(1L << 8, Key.INT, 8, "END_ARROW_WIDTH", Integer.valueOf(1));
	/** Length of the end arrowhead. */
	public static final Key END_ARROW_LENGTH = new Key(1L << 9, Key.INT, 9, "END_ARROW_LENGTH", Integer.valueOf(1));
	/** Join: 0 bevel, 1 miter, 2 round. */
	public static final Key JOIN_STYLE = new Key(1L << 10, Key.INT, 10, "JOIN_STYLE", Integer.valueOf(2));
	/** Cap: 0 round, 1 square, 2 flat. */
	public static final Key CAP_STYLE = new Key(1L << 11, Key.INT, 11, "CAP_STYLE", Integer.valueOf(2));
	/** Preset pattern of patterned lines. */
	public static final Key PATTERN = new Key(1L << 12, Key.INT, 12, "PATTERN", Integer.valueOf(0));
	/** Index of the theme line style the line came from. */
	public static final Key LINE_INDEX = new Key(1L << 13, Key.INT, 13, "LINE_INDEX", Integer.valueOf(0));
	/** Variant of the dash style of the source format. */
	public static final Key LINE_DASH_VARIANT = new Key(1L << 14, Key.INT, 14, "LINE_DASH_VARIANT", Integer.valueOf(0));
	/** Set when only the bounding box of the shape is stroked. */
	public static final Key BOUNDING_BOX_ONLY = new Key(1L << 4, Key.OBJECT, 4, "BOUNDING_BOX_ONLY", null);
	/** Pattern picture of the line. */
	public static final Key LINE_PATTERN = new Key(1L << 5, Key.OBJECT, 5, "LINE_PATTERN", null);
	/** Fill of the line (a {@link FillFormat}). */
	public static final Key LINE_FILL = new Key(1L << 6, Key.OBJECT, 6, "LINE_FILL", null);
	/** Picture of the line fill. */
	public static final Key LINE_FILL_BLIP = new Key(1L << 7, Key.OBJECT, 7, "LINE_FILL_BLIP", null);
	// other names callers use for the same keys
	public static final Key LINE_ON = STROKED;
	public static final Key ON = STROKED;
	public static final Key VISIBLE = STROKED;
	public static final Key ENABLED = STROKED;
	public static final Key LINE_COLOR = COLOR;
	public static final Key FORE_COLOR = COLOR;
	public static final Key LINE_OPACITY = OPACITY;
	public static final Key LINE_BACK_COLOR = BACK_COLOR;
	public static final Key FILL_TYPE = TYPE;
	public static final Key BLIP = BLIP_ID;
	public static final Key PICTURE_INDEX = BLIP_ID;
	public static final Key PATTERN_INDEX = PATTERN;
	public static final Key LINE_WIDTH = WIDTH;
	public static final Key WEIGHT = WIDTH;
	public static final Key COMPOUND_STYLE = STYLE;
	public static final Key COMPOUND_TYPE = STYLE;
	public static final Key DASH_STYLE = DASHING;
	public static final Key LINE_DASHING = DASHING;
	public static final Key START_ARROW_HEAD = START_ARROWHEAD;
	public static final Key START_ARROW = START_ARROWHEAD;
	public static final Key HEAD_ARROW_STYLE = START_ARROWHEAD;
	public static final Key BEGIN_ARROW_STYLE = START_ARROWHEAD;
	public static final Key HEAD_STYLE = START_ARROWHEAD;
	public static final Key LINE_START_ARROWHEAD = START_ARROWHEAD;
	public static final Key END_ARROW_HEAD = END_ARROWHEAD;
	public static final Key END_ARROW = END_ARROWHEAD;
	public static final Key TAIL_ARROW_STYLE = END_ARROWHEAD;
	public static final Key END_ARROW_STYLE = END_ARROWHEAD;
	public static final Key TAIL_STYLE = END_ARROWHEAD;
	public static final Key LINE_END_ARROWHEAD = END_ARROWHEAD;
	public static final Key HEAD_ARROW_WIDTH = START_ARROW_WIDTH;
	public static final Key BEGIN_ARROW_WIDTH = START_ARROW_WIDTH;
	public static final Key HEAD_ARROW_LENGTH = START_ARROW_LENGTH;
	public static final Key BEGIN_ARROW_LENGTH = START_ARROW_LENGTH;
	public static final Key TAIL_ARROW_WIDTH = END_ARROW_WIDTH;
	public static final Key TAIL_ARROW_LENGTH = END_ARROW_LENGTH;
	public static final Key END_CAP = CAP_STYLE;
	public static final Key DASH_CAP_STYLE = CAP_STYLE;
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, STROKED, COLOR, OPACITY, BACK_COLOR, TYPE, BLIP_ID, WIDTH, MITER_LIMIT, STYLE, DASHING, START_ARROWHEAD, END_ARROWHEAD, START_ARROW_WIDTH, START_ARROW_LENGTH, END_ARROW_WIDTH, END_ARROW_LENGTH, JOIN_STYLE, CAP_STYLE, PATTERN, LINE_INDEX, LINE_DASH_VARIANT, BOUNDING_BOX_ONLY, LINE_PATTERN, LINE_FILL, LINE_FILL_BLIP};

	public LineFormat() {
		this(false);
	}

	public LineFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	@Override
	public Object getObjectDefaultValue(Key key) {
		if (key == COLOR) return new MSOColor(0);
		if (key == BACK_COLOR) return new MSOColor(0xFFFFFF);
		return super.getObjectDefaultValue(key);
	}

	public final boolean isStroked() {
		return getBooleanProperty(STROKED);
	}

	public final void setStroked(boolean stroked) {
		setBooleanProperty(STROKED, stroked);
	}

	public final void setLineOn(boolean on) {
		setStroked(on);
	}

	public final void setVisible(boolean visible) {
		setStroked(visible);
	}

	public final void setLineVisible(boolean visible) {
		setStroked(visible);
	}

	public final void setEnabled(boolean enabled) {
		setStroked(enabled);
	}

	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	/** The line colour; without resolveParent only the colour this format sets itself, or null. */
	public final MSOColor getColor(boolean resolveParent) {
		return (MSOColor) (resolveParent ? getObjectProperty(COLOR) : getOwnObjectProperty(COLOR));
	}

	public static LineFormat create$() {
		return new LineFormat();
	}

	public static LineFormat create$(boolean defaultFormat) {
		return new LineFormat(defaultFormat);
	}

	public final MSOColor getLineColor() {
		return getColor();
	}

	public final MSOColor getForeColor() {
		return getColor();
	}

	public final void setColor(MSOColor color) {
		setObjectProperty(COLOR, color);
	}

	public final MSOColor getBackColor() {
		return (MSOColor) getObjectProperty(BACK_COLOR);
	}

	public final MSOColor getLineBackColor() {
		return getBackColor();
	}

	public final MSOColor getSecondColor() {
		return getBackColor();
	}

	public final void setBackColor(MSOColor color) {
		setObjectProperty(BACK_COLOR, color);
	}

	public final double getOpacity() {
		return getDoubleProperty(OPACITY);
	}

	public final void setOpacity(double opacity) {
		setDoubleProperty(OPACITY, opacity);
	}

	public final void setAlpha(double alpha) {
		setOpacity(alpha);
	}

	public final void setLineType(int type) {
		setIntProperty(TYPE, type);
	}

	public final void setLineFillType(int type) {
		setLineType(type);
	}

	public final void setFillType(int type) {
		setLineType(type);
	}

	public final void setType(int type) {
		setLineType(type);
	}

	public final void setBlipIndex(int index) {
		setIntProperty(BLIP_ID, index);
	}

	/** The gradient of the line's fill ({@link #LINE_FILL}); null when the line has none. */
	public final com.tf.drawing.gradientmodel.GradientProperty getGradientProperty() {
		FillFormat fill = (FillFormat) getObjectProperty(LINE_FILL);
		return fill != null ? fill.getGradient() : null;
	}

	/** Whether the line is painted with a fill of its own ({@link #LINE_FILL}) rather than stroked in its colour. */
	public final boolean isFillOnly() {
		return getObjectProperty(LINE_FILL) != null;
	}

	/** The width in points. */
	public final double getWidth() {
		return getDoubleProperty(WIDTH);
	}

	public final void setWidth(double width) {
		setDoubleProperty(WIDTH, width);
	}

	public final void setWeight(double width) {
		setWidth(width);
	}

	public final void setMiterLimit(double limit) {
		setDoubleProperty(MITER_LIMIT, limit);
	}

	public final int getCompoundStyle() {
		return getIntProperty(STYLE);
	}

	public final void setStyle(int style) {
		setIntProperty(STYLE, style);
	}

	public final void setCompoundStyle(int style) {
		setStyle(style);
	}

	public final void setLineStyle(int style) {
		setStyle(style);
	}

	public final int getDashStyle() {
		return getIntProperty(DASHING);
	}

	public final void setDashStyle(int dash) {
		setIntProperty(DASHING, dash);
	}

	public final void setDashing(int dash) {
		setDashStyle(dash);
	}

	public final int getStartArrowHead() {
		return getIntProperty(START_ARROWHEAD);
	}

	public final void setStartArrowhead(int head) {
		setIntProperty(START_ARROWHEAD, head);
	}

	public final void setStartArrowHead(int head) {
		setStartArrowhead(head);
	}

	public final void setBeginArrow(int head) {
		setStartArrowhead(head);
	}

	public final void setArrowHead(int head) {
		setStartArrowhead(head);
	}

	public final void setHeadStyle(int head) {
		setStartArrowhead(head);
	}

	public final int getEndArrowHead() {
		return getIntProperty(END_ARROWHEAD);
	}

	public final void setEndArrowhead(int head) {
		setIntProperty(END_ARROWHEAD, head);
	}

	public final void setEndArrowHead(int head) {
		setEndArrowhead(head);
	}

	public final void setEndArrow(int head) {
		setEndArrowhead(head);
	}

	public final void setArrowTail(int head) {
		setEndArrowhead(head);
	}

	public final void setTailStyle(int head) {
		setEndArrowhead(head);
	}

	public final int getStartArrowWidth() {
		return getIntProperty(START_ARROW_WIDTH);
	}

	public final void setStartArrowWidth(int width) {
		setIntProperty(START_ARROW_WIDTH, width);
	}

	public final int getStartArrowLength() {
		return getIntProperty(START_ARROW_LENGTH);
	}

	public final void setStartArrowLength(int length) {
		setIntProperty(START_ARROW_LENGTH, length);
	}

	public final int getEndArrowWidth() {
		return getIntProperty(END_ARROW_WIDTH);
	}

	public final void setEndArrowWidth(int width) {
		setIntProperty(END_ARROW_WIDTH, width);
	}

	public final int getEndArrowLength() {
		return getIntProperty(END_ARROW_LENGTH);
	}

	public final void setEndArrowLength(int length) {
		setIntProperty(END_ARROW_LENGTH, length);
	}

	public final boolean hasStartArrow() {
		return getStartArrowHead() != 0;
	}

	public final boolean hasEndArrow() {
		return getEndArrowHead() != 0;
	}

	public final boolean hasArrow() {
		return hasStartArrow() || hasEndArrow();
	}

	public final void setJoinStyle(int join) {
		setIntProperty(JOIN_STYLE, join);
	}

	public final int getEndCapStyle() {
		return getIntProperty(CAP_STYLE);
	}

	public final void setEndCapStyle(int cap) {
		setIntProperty(CAP_STYLE, cap);
	}

	public final int getType() {
		return getIntProperty(TYPE);
	}

	public final void setCap(int cap) {
		setEndCapStyle(cap);
	}

	public final void setCapStyle(int cap) {
		setEndCapStyle(cap);
	}

	public final void setEndCap(int cap) {
		setEndCapStyle(cap);
	}
}
