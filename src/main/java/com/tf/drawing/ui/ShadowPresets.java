package com.tf.drawing.ui;

import com.tf.drawing.MSOColor;

/**
 * The shadow styles offered for shapes, by index: 0 no shadow; 1 to 9 the outer shadows offset
 * to the bottom right, bottom, bottom left, right, all round, left, top right, top and top left;
 * 10 to 14 the perspective shadows below, above, to the upper left, upper right and lower left.
 * Sizes and offsets are in EMU, angles in 60000ths of a degree.
 */
public final class ShadowPresets {

	private ShadowPresets() {
	}

	/** Offset of the shadow, in EMU, of the nine offset directions. */
	private static final int STEP = 38100;

	/** The direction (column, row) of the offset of the outer shadows 1 to 9. */
	private static final int[][] DIRECTIONS = {
		{1, 1}, {0, 1}, {-1, 1}, {1, 0}, {0, 0}, {-1, 0}, {1, -1}, {0, -1}, {-1, -1}};

	private static boolean isOuter(int index) {
		return index >= 1 && index <= 9;
	}

	/** The size of the shadow in EMU; perspective shadows are flattened to a third. */
	public static int[] getSize(int index) {
		return index >= 10 ? new int[] {50800, 16933} : new int[] {50800, 50800};
	}

	public static int[] getOffset(int index) {
		if (isOuter(index)) {
			int[] d = DIRECTIONS[index - 1];
			return new int[] {d[0] * STEP, d[1] * STEP};
		}
		if (index >= 10) {
			return new int[] {0, index == 11 ? -STEP : STEP};
		}
		return new int[] {0, 0};
	}

	/** The scale of the shadow against the shape, x then y. */
	public static double[] getScale(int index) {
		if (index == 10 || index == 14) return new double[] {1.0, 0.23};
		if (index == 11) return new double[] {1.0, -0.23};
		return new double[] {1.0, 1.0};
	}

	public static MSOColor getColor(int index) {
		return new MSOColor(0x000000);
	}

	/** Blur radius in EMU. */
	public static long getBlur(int index) {
		return index == 5 ? 63500L : 50800L;
	}

	/** Distance from the shape in EMU. */
	public static long getDistance(int index) {
		int[] o = getOffset(index);
		return Math.round(Math.hypot(o[0], o[1]));
	}

	/** Direction of the offset, clockwise from the right. */
	public static int getAngle(int index) {
		int[] o = getOffset(index);
		if (o[0] == 0 && o[1] == 0) return 0;
		double deg = Math.toDegrees(Math.atan2(o[1], o[0]));
		return (int) Math.round(((deg % 360) + 360) % 360 * 60000);
	}

	public static double getSkewX(int index) {
		return index == 12 || index == 14 ? -20.0 : index == 13 ? 20.0 : 0.0;
	}

	public static double getSkewY(int index) {
		return 0.0;
	}

	public static double getRotation(int index) {
		return 0.0;
	}

	/** Whether the shadow turns with the shape (1) or not (0). */
	public static int getFlags(int index) {
		return index >= 10 ? 0 : 1;
	}
}
