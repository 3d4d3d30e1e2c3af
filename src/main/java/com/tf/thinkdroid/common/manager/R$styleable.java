/*
 * Groups attribute id arrays for custom views with int constants that give each attribute's
 * position in its array, where a constant named Group_attr indexes the array named Group.
 * Positions follow array order, not the order the constants are declared in, so a lookup must use
 * the named constant rather than counting declarations.
 */
package com.tf.thinkdroid.common.manager;

public final class R$styleable {
	public static final int ColorFilteredImageView_android_src = 0;
	public static final int ColorFilteredImageView_colorFilterMode = 1;
	public static final int ColorFilteredImageView_pressedColor = 2;
	public static final int ColorFilteredImageView_skipColorFilter = 3;
	/**
	 * Four entries with indices 0 to 3. android_src takes index 0, which moves each custom
	 * attribute up by one compared with common_colorFilteredImageView.
	 */
	public static final int[] ColorFilteredImageView = { 0x01010119,
		0x7F01001F,
		0x7F010020,
		0x7F010021
	};
	/**
	 * FinderView has ten entries, and indices 0 to 9 are each used exactly once across these
	 * constants.
	 */
	public static final int FinderView_mainBackground = 0;
	public static final int FinderView_textViewBackground = 1;
	/**
	 * Index order differs from declaration order here: prevButtonBackground is 2 and
	 * nextButtonBackground is 3, both positions in the FinderView array.
	 */
	public static final int FinderView_nextButtonBackground = 3;
	public static final int FinderView_optionButtonBackground = 4;
	public static final int FinderView_prevButtonBackground = 2;
	public static final int FinderView_optionPopupBackground = 8;
	public static final int FinderView_optionPopupTextColor = 9;
	public static final int FinderView_textViewColor = 6;
	public static final int FinderView_textViewHintColor = 7;
	public static final int FinderView_visibleFindIcon = 5;
	public static final int[] FinderView = { 0x7F010000,
		0x7F010001,
		0x7F010002,
		0x7F010003,
		0x7F010004,
		0x7F010005,
		0x7F010006,
		0x7F010007,
		0x7F010008,
		0x7F010009
	};
	/**
	 * Four entries, indices 0 to 3, declared in array order.
	 */
	public static final int ShowSlidingDrawer_animationDuration = 0;
	public static final int ShowSlidingDrawer_position = 1;
	public static final int ShowSlidingDrawer_openedHandle = 2;
	public static final int ShowSlidingDrawer_closedHandle = 3;
	public static final int[] ShowSlidingDrawer = { 0x7F01000D,
		0x7F01000E,
		0x7F01000F,
		0x7F010010
	};
	/**
	 * SlidingMenu has fourteen entries, and indices 0 to 13 are each used once, scattered across
	 * these declarations, for example mode is 0 and selectorDrawable is 13.
	 */
	public static final int SlidingMenu_shadowDrawable = 8;
	public static final int SlidingMenu_shadowWidth = 9;
	public static final int SlidingMenu_touchModeAbove = 6;
	public static final int SlidingMenu_touchModeBehind = 7;
	public static final int SlidingMenu_behindScrollScale = 5;
	public static final int SlidingMenu_behindOffset = 3;
	public static final int SlidingMenu_behindWidth = 4;
	public static final int SlidingMenu_mode = 0;
	public static final int SlidingMenu_viewAbove = 1;
	public static final int SlidingMenu_viewBehind = 2;
	public static final int SlidingMenu_fadeDegree = 11;
	public static final int SlidingMenu_fadeEnabled = 10;
	public static final int SlidingMenu_selectorDrawable = 13;
	public static final int SlidingMenu_selectorEnabled = 12;
	public static final int[] SlidingMenu = { 0x7F010011,
		0x7F010012,
		0x7F010013,
		0x7F010014,
		0x7F010015,
		0x7F010016,
		0x7F010017,
		0x7F010018,
		0x7F010019,
		0x7F01001A,
		0x7F01001B,
		0x7F01001C,
		0x7F01001D,
		0x7F01001E
	};
	/**
	 * Same three attributes as ColorFilteredImageView without android_src, so colorFilterMode is 0
	 * here but 1 there.
	 */
	public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
	public static final int common_colorFilteredImageView_common_pressedColor = 1;
	public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
	public static final int[] common_colorFilteredImageView = { 0x7F01000A,
		0x7F01000B,
		0x7F01000C
	};
}
