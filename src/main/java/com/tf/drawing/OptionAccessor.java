package com.tf.drawing;

/**
 * Defaults of the shape options of the binary format that are not zero.
 */
public interface OptionAccessor {
	/** Fill color (0x181): white. */
	int DEFAULT_OPT_385 = 0xFFFFFF;
	/** Fill back color (0x183): white. */
	int DEFAULT_OPT_387 = 0xFFFFFF;
	/** Line color (0x1C0): black. */
	int DEFAULT_OPT_448 = 0x000000;
	/** Line back color (0x1C2): white. */
	int DEFAULT_OPT_450 = 0xFFFFFF;
	/** Text insets (0x81 to 0x84) in EMU: 0.1 inch left and right, 0.05 inch top and bottom. */
	int DEFAULT_TEXT_LEFT = 91440;
	int DEFAULT_TEXT_TOP = 45720;
	int DEFAULT_TEXT_RIGHT = 91440;
	int DEFAULT_TEXT_BOTTOM = 45720;
	/** Wrap distances left and right (0x384, 0x386) in EMU: 1/8 inch; top and bottom are 0. */
	int DEFAULT_WRAP_DIST_LEFT = 114300;
	int DEFAULT_WRAP_DIST_RIGHT = 114300;
	int DEFAULT_WRAP_DISTANCE_LEFT = DEFAULT_WRAP_DIST_LEFT;
	int DEFAULT_WRAP_DISTANCE_RIGHT = DEFAULT_WRAP_DIST_RIGHT;
}
