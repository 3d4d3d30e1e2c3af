/*
 * Bit layout constants for 32-bit color values, where the top byte holds a type flag and the low
 * three bytes hold red, green and blue. The index, modification, mod-flag and BParam masks split
 * those same low three bytes into separate fields. Masks and shifts are used in pairs, as in (c &
 * RED_MASK) >>> RED_SHIFT.
 */
package com.tf.drawing;

public interface ColorConstants {

	public static final int TYPE_SHIFT = 24;
	public static final int RED_SHIFT = 16;
	public static final int GREEN_SHIFT = 8;
	public static final int BLUE_SHIFT = 0;

	/**
	 * Example: for 0x01336699, (c & TYPE_MASK) >>> TYPE_SHIFT gives 1, which is
	 * msocolorFlagPaletteRGB, and red, green and blue come out as 0x33, 0x66 and 0x99. Use >>>
	 * here, because >> would carry the sign bit whenever the top byte is 0x80 or more.
	 */
	public static final int TYPE_MASK = 0xFF000000;

	public static final int VALUE_MASK = 0x00FFFFFF;
	public static final int RED_MASK = 0x00FF0000;
	public static final int GREEN_MASK = 0x0000FF00;
	public static final int BLUE_MASK = 0x000000FF;

	public static final int msocolorFlagPaletteIndex = 0;
	public static final int msocolorFlagPaletteRGB = 1;
	public static final int msocolorFlagSystemRGB = 2;
	public static final int msocolorFlagSchemeIndex = 3;
	public static final int msocolorFlagSysIndex = 4; // system color palette
										// index

	public static final int msocolorIndexMask = 0x000000FF;
	/**
	 * Equal to msocolorFillColor; all eight codes from 0xF0 to 0xF7 below sit at or above this
	 * minimum in the index byte.
	 */
	public static final int msocolorIndexMin = 0x000000F0;

	/**
	 * The codes 0x100 to 0x600 fall inside msocolorModificationMask, while Invert, Invert128 and
	 * Gray are single bits inside msocolorModFlagMask, so one value can hold both kinds without
	 * overlap.
	 */
	public static final int msocolorBlackWhite = 0x00000600;
	public static final int msocolorAdd = 0x00000300;
	public static final int msocolorSubtract = 0x00000400;
	public static final int msocolorReverseSubtract = 0x00000500;
	public static final int msocolorInvert = 0x00002000;
	public static final int msocolorGray = 0x00008000;
	public static final int msocolorInvert128 = 0x00004000;
	public static final int msocolorLighten = 0x00000200;
	public static final int msocolorDarken = 0x00000100;

	public static final int msocolorFillColor = 0x000000F0;
	public static final int msocolorLineOrFillColor = 0x000000F1;
	public static final int msocolorLineColor = 0x000000F2;
	public static final int msocolorShadowColor = 0x000000F3;
	public static final int msocolorThis = 0x000000F4;
	public static final int msocolorFillBackColor = 0x000000F5;
	public static final int msocolorLineBackColor = 0x000000F6;
	public static final int msocolorFillThenLine = 0x000000F7;

	/**
	 * msocolorProcessMask, 0x00FFFF00, is the union of the modification, mod-flag and BParam
	 * masks. BParamShift is 16, so (c & msocolorBParamMask) >> msocolorBParamShift yields the
	 * third byte from the bottom.
	 */
	public static final int msocolorModFlagMask = 0x0000F000;
	public static final int msocolorModificationMask = 0x00000F00;
	public static final int msocolorProcessMask = 0x00FFFF00;
	public static final int msocolorBParamMask = 0x00FF0000;
	public static final int msocolorBParamShift = 0x00000010;

	// system colors
	public static final int msosyscolorMin = 0x00000000;
	/**
	 * Every named system color lies between msosyscolorMin (0) and 0x13, which puts msosyscolorMax
	 * (0x14) one past the highest.
	 */
	public static final int msosyscolor3DLight = 0x00000013;
	public static final int msosyscolorMax = 0x00000014;
	public static final int msosyscolorMenu = 0x00000002;
	public static final int msosyscolorWindowFrame = 0x00000012;
	public static final int msosyscolorWindowText = 0x00000001;
	public static final int msosyscolorButtonFace = 0x00000000;
	public static final int msosyscolorButtonShadow = 0x00000008;
	public static final int msosyscolorHighlight = 0x00000003;
	public static final int msosyscolorHighlightText = 0x00000004;
	public static final int msosyscolorWindow = 0x00000011;
	public static final int msosyscolorActiveCaption = 0x00000006;
	public static final int msosyscolorScrollbar = 0x00000010;
	public static final int msosyscolorCaptionText = 0x00000005;
	public static final int msosyscolorInactiveCaptionText = 0x0000000C;
	public static final int msosyscolorButtonText = 0x00000009;
	public static final int msosyscolorInactiveCaption = 0x0000000B;
	public static final int msosyscolorButtonHighlight = 0x00000007;
	public static final int msosyscolorGrayText = 0x0000000A;
	public static final int msosyscolorInfoText = 0x0000000E;
	public static final int msosyscolorInfoBackground = 0x0000000D;
	public static final int msosyscolorMenuText = 0x0000000F;

}
