/*
 * Holds index constants paired with int arrays, one array per view kind. Each NAME_x constant is
 * the position of an entry in the array called NAME, so the constants must keep the array's order.
 * These are plain compile-time values with no code around them.
 */
package com.tf.thinkdroid.manager.editor;

public final class R$styleable {
	public static final int ColorFilteredImageView_android_src = 0;
	public static final int ColorFilteredImageView_colorFilterMode = 1;
	public static final int ColorFilteredImageView_pressedColor = 2;
	public static final int ColorFilteredImageView_skipColorFilter = 3;
	/**
	 * The index constants count from the first element, so ColorFilteredImageView_pressedColor = 2
	 * selects the third entry. The first entry is the platform src attribute, which is why
	 * ColorFilteredImageView_android_src is 0.
	 */
	public static final int[] ColorFilteredImageView = { android.R.attr.src,
			2130771999,
			2130772000,
			2130772001
	};
	
    public static final int FinderView_mainBackground = 0;
    public static final int FinderView_textViewBackground = 1;
    public static final int FinderView_prevButtonBackground = 2;
    public static final int FinderView_nextButtonBackground = 3;
    public static final int FinderView_optionButtonBackground = 4;
    public static final int FinderView_visibleFindIcon = 5;
    public static final int FinderView_textViewColor = 6;
    public static final int FinderView_textViewHintColor = 7;
    public static final int FinderView_optionPopupBackground = 8;
    public static final int FinderView_optionPopupTextColor = 9;
    /**
     * There are ten entries, indexed 0 to 9 by the FinderView_ constants in the order declared
     * above. Adding or reordering an entry means renumbering those constants.
     */
    public static final int[] FinderView = { 2130771968,
    		2130771969,
            2130771970,
            2130771971,
            2130771972,
            2130771973,
            2130771974,
            2130771975,
            2130771976,
            2130771977 };
    
    public static final int ShowSlidingDrawer_animationDuration = 0;
    public static final int ShowSlidingDrawer_position = 1;
    public static final int ShowSlidingDrawer_openedHandle = 2;
    public static final int ShowSlidingDrawer_closedHandle = 3;
    /**
     * There are four entries, matched by the ShowSlidingDrawer_ indices 0 to 3.
     */
    public static final int[] ShowSlidingDrawer = { 2130771981,
    		2130771982,
            2130771983,
            2130771984 };
    
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_touchModeBehind = 7;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_fadeEnabled = 10;
    public static final int SlidingMenu_fadeDegree = 11;
    public static final int SlidingMenu_selectorEnabled = 12;
    public static final int SlidingMenu_selectorDrawable = 13;
    /**
     * There are fourteen entries, so SlidingMenu_selectorDrawable = 13 is the last valid index.
     */
    public static final int[] SlidingMenu = { 2130771985,
    		2130771986,
            2130771987,
            2130771988,
            2130771989,
            2130771990,
            2130771991,
            2130771992,
            2130771993,
            2130771994,
            2130771995,
            2130771996,
            2130771997,
            2130771998 };
    
    /**
     * These are the same three settings as ColorFilteredImageView, but without the src entry, so
     * each index is one lower. For example, colorFilterMode is 1 there and 0 here.
     */
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
    public static final int[] common_colorFilteredImageView = {
            2130771978,
            2130771979,
            2130771980
    };
	
}
