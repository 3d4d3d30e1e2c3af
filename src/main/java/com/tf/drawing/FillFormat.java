package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Fill of a shape: whether it is filled, the fill type, colors and opacities, the gradient and the picture of picture fills.
 */
public class FillFormat extends Format {

	private static final long serialVersionUID = -4418190245271846171L;

	/** Whether the shape is filled. */
	public static final Key FILLED = new Key(1L << 0, Key.BOOLEAN, 0, "FILLED", Boolean.TRUE);
	/** 0 solid, 1 pattern, 2 texture, 3 picture, 9 background, 10 gradient, 12 the group's fill. */
	public static final Key FILL_TYPE = new Key(1L << 0, Key.INT, 0, "FILL_TYPE", Integer.valueOf(0));
	/** The fill color ({@link MSOColor}), white when not set. */
	public static final Key COLOR = new Key(1L << 2, Key.OBJECT, 2, "COLOR", null);
	/** Opacity of the fill color, 0 to 1. */
	public static final Key OPACITY = new Key(1L << 0, Key.DOUBLE, 0, "OPACITY", Double.valueOf(1.0));
	/** The second color of gradients and patterns, white when not set. */
	public static final Key BACK_COLOR = new Key(1L << 3, Key.OBJECT, 3, "BACK_COLOR", null);
	/** Opacity of the second color. */
	public static final Key BACK_OPACITY = new Key(1L << 1, Key.DOUBLE, 1, "BACK_OPACITY", Double.valueOf(1.0));
	/** Index of the picture of picture, texture and pattern fills; -1 when the picture is kept as an additional property under this key. */
	public static final Key BLIP_ID = new Key(1L << 1, Key.INT, 1, "BLIP_ID", Integer.valueOf(0));
	/** The {@link com.tf.drawing.gradientmodel.GradientProperty} of a gradient fill. */
	public static final Key GRADIENT = new Key(1L << 4, Key.OBJECT, 4, "GRADIENT", null);
	/** Preset pattern index of a pattern fill. */
	public static final Key PATTERN = new Key(1L << 2, Key.INT, 2, "PATTERN", Integer.valueOf(0));
	/** Index of the theme fill style the fill came from. */
	public static final Key FILL_INDEX = new Key(1L << 3, Key.INT, 3, "FILL_INDEX", Integer.valueOf(0));
	/** Color the picture of the fill is recolored with. */
	public static final Key FILL_RECOLOR = new Key(1L << 4, Key.INT, 4, "FILL_RECOLOR", Integer.valueOf(0));
	/** Stretch rectangle ({@link RatioBounds}) of a picture fill. */
	public static final Key STRETCH = new Key(1L << 5, Key.OBJECT, 5, "STRETCH", null);
	/** Tile settings of a picture fill. */
	public static final Key TILE = new Key(1L << 6, Key.OBJECT, 6, "TILE", null);
	/** Whether the fill turns with the shape. */
	public static final Key ROTATE_WITH_SHAPE = new Key(1L << 1, Key.BOOLEAN, 1, "ROTATE_WITH_SHAPE", Boolean.TRUE);
	// other names callers use for the same keys
	public static final Key FILL_ON = FILLED;
	public static final Key ON = FILLED;
	public static final Key TYPE = FILL_TYPE;
	public static final Key FILL_COLOR = COLOR;
	public static final Key FORE_COLOR = COLOR;
	public static final Key FILL_OPACITY = OPACITY;
	public static final Key FILL_BACK_COLOR = BACK_COLOR;
	public static final Key FILL_BACK_OPACITY = BACK_OPACITY;
	public static final Key BLIP = BLIP_ID;
	public static final Key FILL_BLIP = BLIP_ID;
	public static final Key PICTURE_ID = BLIP_ID;
	public static final Key PICTURE_INDEX = BLIP_ID;
	public static final Key IMAGE_INDEX = BLIP_ID;
	public static final Key IMAGE_INDEX_KEY = BLIP_ID;
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, FILLED, FILL_TYPE, COLOR, OPACITY, BACK_COLOR, BACK_OPACITY, BLIP_ID, GRADIENT, PATTERN, FILL_INDEX, FILL_RECOLOR, STRETCH, TILE, ROTATE_WITH_SHAPE};

	public FillFormat() {
		this(false);
	}

	public FillFormat(boolean defaultFormat) {
		super(defaultFormat);
		allocate(KEYS);
	}

	@Override
	public Key[] getKeys() {
		return KEYS;
	}

	/** Fill types. */
	public static final int SOLID = 0;
	public static final int PATTERN_FILL = 1;
	public static final int TEXTURE_FILL = 2;
	public static final int PICTURE_FILL = 3;
	public static final int BACKGROUND_FILL = 9;
	public static final int GRADIENT_FILL = 10;
	public static final int GROUP_FILL = 12;

	@Override
	public Object getObjectDefaultValue(Key key) {
		if (key == COLOR || key == BACK_COLOR) return new MSOColor(0xFFFFFF);
		return super.getObjectDefaultValue(key);
	}

	public final MSOColor getColor() {
		return (MSOColor) getObjectProperty(COLOR);
	}

	/** The fill colour; without resolveParent only the colour this format sets itself, or null. */
	public final MSOColor getColor(boolean resolveParent) {
		return (MSOColor) (resolveParent ? getObjectProperty(COLOR) : getOwnObjectProperty(COLOR));
	}

	public static FillFormat create$(boolean defaultFormat) {
		return new FillFormat(defaultFormat);
	}

	public final MSOColor getFillColor() {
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

	public final MSOColor getFillBackColor() {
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

	public final double getSecondOpacity() {
		return getDoubleProperty(BACK_OPACITY);
	}

	public final void setBackOpacity(double opacity) {
		setDoubleProperty(BACK_OPACITY, opacity);
	}

	public final void setBackAlpha(double alpha) {
		setBackOpacity(alpha);
	}

	public final boolean isFilled() {
		return getBooleanProperty(FILLED);
	}

	public final void setFilled(boolean filled) {
		setBooleanProperty(FILLED, filled);
	}

	public final int getType() {
		return getIntProperty(FILL_TYPE);
	}

	public final void setFillType(int type) {
		setIntProperty(FILL_TYPE, type);
	}

	public final void setType(int type) {
		setFillType(type);
	}

	public final boolean isGradientFill() {
		return getType() == GRADIENT_FILL;
	}

	public final boolean hasGradientFill() {
		return isGradientFill();
	}

	/** Whether the fill shows through: its color, or the second color of a gradient, is not opaque. */
	public final boolean hasAlphaFill() {
		return getOpacity() < 1.0 || (isGradientFill() && getSecondOpacity() < 1.0);
	}

	/** Makes the fill a solid fill of the color. */
	public final void setSolidColor(MSOColor color) {
		setFillType(SOLID);
		setColor(color);
		setFilled(true);
	}

	/**
	 * Whether the binary formats cannot hold the fill as it is: a gradient of more than two
	 * colours.
	 */
	public final boolean hasComplexFill() {
		com.tf.drawing.gradientmodel.GradientProperty gradient = isGradientFill() ? getGradient() : null;
		return gradient != null && gradient.colorList.size() > 2;
	}

	/**
	 * Whether the fill is a preset pattern with no pattern picture, which the binary formats
	 * cannot hold (their patterns are pictures).
	 */
	public final boolean hasComplexPattern() {
		return getType() == PATTERN_FILL && getIntProperty(BLIP_ID) <= 0;
	}

	public final boolean isPictureFill() {

		int type = getType();
		return type == PICTURE_FILL || type == TEXTURE_FILL;
	}

	public final com.tf.drawing.gradientmodel.GradientProperty getGradient() {
		return (com.tf.drawing.gradientmodel.GradientProperty) getObjectProperty(GRADIENT);
	}

	public final com.tf.drawing.gradientmodel.GradientProperty getGradientFill() {
		return getGradient();
	}

	public final com.tf.drawing.gradientmodel.GradientProperty getGradientProperty() {
		return getGradient();
	}

	public final void setGradient(com.tf.drawing.gradientmodel.GradientProperty gradient) {
		setObjectProperty(GRADIENT, gradient);
	}

	public final int getImageIndex() {
		return getIntProperty(BLIP_ID);
	}

	public final void setBlipIndex(int index) {
		setIntProperty(BLIP_ID, index);
	}

	public final void setBlipId(int id) {
		setBlipIndex(id);
	}
}
