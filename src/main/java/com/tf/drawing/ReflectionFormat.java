package com.tf.drawing;

import com.tf.drawing.IShape.Key;

/**
 * Reflection below a shape: its distance, fade and scale.
 */
public class ReflectionFormat extends Format {

	private static final long serialVersionUID = -7081719212964430151L;

	/** Whether the reflection is shown. */
	public static final Key ENABLED = new Key(1L << 0, Key.BOOLEAN, 0, "ENABLED", Boolean.FALSE);
	/** Blur radius in EMU. */
	public static final Key BLUR_RADIUS = new Key(1L << 0, Key.LONG, 0, "BLUR_RADIUS", Long.valueOf(0L));
	/** Distance from the shape in EMU. */
	public static final Key DISTANCE = new Key(1L << 1, Key.LONG, 1, "DISTANCE", Long.valueOf(0L));
	/** Direction in 60000ths of a degree. */
	public static final Key DIRECTION = new Key(1L << 0, Key.INT, 0, "DIRECTION", Integer.valueOf(5400000));
	/** Direction of the fade in 60000ths of a degree. */
	public static final Key FADE_DIRECTION = new Key(1L << 1, Key.INT, 1, "FADE_DIRECTION", Integer.valueOf(5400000));
	/** Opacity at the start, in 1000ths of a percent. */
	public static final Key START_ALPHA = new Key(1L << 2, Key.INT, 2, "START_ALPHA", Integer.valueOf(100000));
	/** Start of the fade, in 1000ths of a percent. */
	public static final Key START_POSITION = new Key(1L << 3, Key.INT, 3, "START_POSITION", Integer.valueOf(0));
	/** Opacity at the end. */
	public static final Key END_ALPHA = new Key(1L << 4, Key.INT, 4, "END_ALPHA", Integer.valueOf(0));
	/** End of the fade. */
	public static final Key END_POSITION = new Key(1L << 5, Key.INT, 5, "END_POSITION", Integer.valueOf(100000));
	/** Horizontal scale in 1000ths of a percent. */
	public static final Key SCALE_X = new Key(1L << 6, Key.INT, 6, "SCALE_X", Integer.valueOf(100000));
	/** Vertical scale; negative mirrors. */
	public static final Key SCALE_Y = new Key(1L << 7, Key.INT, 7, "SCALE_Y", Integer.valueOf(-100000));
	/** Horizontal skew. */
	public static final Key SKEW_X = new Key(1L << 8, Key.INT, 8, "SKEW_X", Integer.valueOf(0));
	/** Vertical skew. */
	public static final Key SKEW_Y = new Key(1L << 9, Key.INT, 9, "SKEW_Y", Integer.valueOf(0));
	/** Alignment of the reflection. */
	public static final Key ALIGNMENT = new Key(1L << 2, Key.OBJECT, 2, "ALIGNMENT", "b");
	/** Whether the reflection turns with the shape. */
	public static final Key ROTATE_WITH_SHAPE = new Key(1L << 1, Key.BOOLEAN, 1, "ROTATE_WITH_SHAPE", Boolean.TRUE);
	/** Size of the reflected part. */
	public static final Key SIZE_RATIO = new Key(1L << 10, Key.INT, 10, "SIZE_RATIO", Integer.valueOf(100000));
	// other names callers use for the same keys
	public static final Key ENABLED_KEY = ENABLED;
	public static final Key ON = ENABLED;
	public static final Key REFLECTION_ENABLED = ENABLED;
	public static final Key OFFSET = DISTANCE;
	public static final Key REFLECTION_DISTANCE = DISTANCE;
	public static final Key SKEW = SKEW_X;
	public static final Key SIZE = SIZE_RATIO;
	public static final Key[] KEYS = {RESOLVE_PARENT, STYLE_REFERENCE, ENABLED, BLUR_RADIUS, DISTANCE, DIRECTION, FADE_DIRECTION, START_ALPHA, START_POSITION, END_ALPHA, END_POSITION, SCALE_X, SCALE_Y, SKEW_X, SKEW_Y, ALIGNMENT, ROTATE_WITH_SHAPE, SIZE_RATIO};

	public ReflectionFormat() {
		this(false);
	}

	public ReflectionFormat(boolean defaultFormat) {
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

	public final long getReflectionRadius() {
		return getLongProperty(BLUR_RADIUS);
	}

	public final void setBlurRadius(long value) {
		setLongProperty(BLUR_RADIUS, value);
	}

	public final long getReflectionDistance() {
		return getLongProperty(DISTANCE);
	}

	public final void setDistance(long value) {
		setLongProperty(DISTANCE, value);
	}

	public final int getReflectionDirection() {
		return getIntProperty(DIRECTION);
	}

	public final void setDirection(int value) {
		setIntProperty(DIRECTION, value);
	}

	public final int getReflectionFadeDirection() {
		return getIntProperty(FADE_DIRECTION);
	}

	public final int getReflectionStartAlpha() {
		return getIntProperty(START_ALPHA);
	}

	public final int getAlpha() {
		return getIntProperty(START_ALPHA);
	}

	public final void setStartAlpha(int value) {
		setIntProperty(START_ALPHA, value);
	}

	public final int getReflectionStartPosition() {
		return getIntProperty(START_POSITION);
	}

	public final int getReflectionEndAlpha() {
		return getIntProperty(END_ALPHA);
	}

	public final void setEndAlpha(int value) {
		setIntProperty(END_ALPHA, value);
	}

	public final int getReflectionEndPosition() {
		return getIntProperty(END_POSITION);
	}

	public final void setEndPosition(int value) {
		setIntProperty(END_POSITION, value);
	}

	public final int getReflectionHorizontalRatio() {
		return getIntProperty(SCALE_X);
	}

	public final int getReflectionVerticalRatio() {
		return getIntProperty(SCALE_Y);
	}

	public final void setScaleY(int value) {
		setIntProperty(SCALE_Y, value);
	}

	public final int getReflectionHorizontalSkew() {
		return getIntProperty(SKEW_X);
	}

	public final int getReflectionVerticalSkew() {
		return getIntProperty(SKEW_Y);
	}

	public final String getAlignment() {
		return (String) getObjectProperty(ALIGNMENT);
	}

	public final String getReflectionAlignment() {
		return (String) getObjectProperty(ALIGNMENT);
	}

	public final void setAlignment(String value) {
		setObjectProperty(ALIGNMENT, value);
	}

	public final void setRotateWithShape(boolean value) {
		setBooleanProperty(ROTATE_WITH_SHAPE, value);
	}
}
