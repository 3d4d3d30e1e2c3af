/*
 * Maps attribute names to their positions inside the attribute arrays that custom views read their
 * XML styling from: each Name_attr constant is an index into the array Name, so the constants and
 * the array order must change together. For example, ColorFilteredImageView_pressedColor is 2,
 * which selects the third entry of ColorFilteredImageView.
 */
package com.tf.thinkdroid.common.editor;

public final class R$styleable {
	/*
	 * start of colorFilteredImageView 
	 */
    public static final int common_colorFilteredImageView_common_pressedColor = 0x1;

    /**
     * These three indices, 0 to 2, cover the three entries of common_colorFilteredImageView; they
     * are not declared in index order, so go by the values rather than by the layout.
     */
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0x0;
    /**
     * Index 0 of ColorFilteredImageView is the platform src attribute, so this view's own
     * attributes start at index 1.
     */
    public static final int ColorFilteredImageView_android_src = 0x0;
	public static final int ColorFilteredImageView_colorFilterMode = 0x1;
    public static final int ColorFilteredImageView_pressedColor = 0x2;

    public static final int ColorFilteredImageView_skipColorFilter = 0x3;

    
    
	public static final int common_colorFilteredImageView_common_skipColorFilter = 0x2;

    /**
     * Inserting or reordering an entry shifts every index constant after it, so the matching
     * constants must be changed with it.
     */
    public static final int[] common_colorFilteredImageView = {
            2130771978,
            2130771979,
            2130771980
    };
    public static final int[] ColorFilteredImageView = {
            android.R.attr.src,
            2130771999,
            2130772000,
            2130772001
    };
    
    /*
     * end of colorFilteredImageView 
     */
    
    
	public static final int FinderView_visibleFindIcon = 0x5;
    /**
     * The FinderView indices run from 0 to 9, one for each of the ten array entries, though they
     * are declared out of order.
     */
    public static final int FinderView_textViewBackground = 0x1;
    public static final int FinderView_textViewColor = 0x6;
    public static final int FinderView_textViewHintColor = 0x7;
    public static final int FinderView_optionPopupBackground = 0x8;
    public static final int FinderView_optionPopupTextColor = 0x9;
    public static final int FinderView_optionButtonBackground = 0x4;
    public static final int FinderView_nextButtonBackground = 0x3;
    public static final int FinderView_prevButtonBackground = 0x2;
    public static final int FinderView_mainBackground = 0x0;

    public static final int[] FinderView = {
            2130771968, 2130771969, 2130771970,
            2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976,
            2130771977
    };

    /**
     * The ShowSlidingDrawer indices 0 to 3 match its four entries, and animationDuration comes
     * first.
     */
    public static final int ShowSlidingDrawer_closedHandle = 0x3;
    public static final int ShowSlidingDrawer_openedHandle = 0x2;
    public static final int ShowSlidingDrawer_animationDuration = 0x0;
    public static final int ShowSlidingDrawer_position = 0x1;

    public static final int[] ShowSlidingDrawer = {
            2130771981, 2130771982, 2130771983, 2130771984
    };

    /**
     * The values here go up to 0xd, which is 13, the last of the fourteen SlidingMenu entries;
     * selectorEnabled at 0xc is the thirteenth.
     */
    public static final int SlidingMenu_selectorEnabled = 0xc;
    public static final int SlidingMenu_fadeEnabled = 0xa;
    public static final int SlidingMenu_fadeDegree = 0xb;
    public static final int SlidingMenu_selectorDrawable = 0xd;
    public static final int SlidingMenu_shadowWidth = 0x9;
    public static final int SlidingMenu_touchModeBehind = 0x7;
    public static final int SlidingMenu_touchModeAbove = 0x6;
    public static final int SlidingMenu_shadowDrawable = 0x8;
    public static final int SlidingMenu_behindScrollScale = 0x5;
    public static final int SlidingMenu_behindWidth = 0x4;
    public static final int SlidingMenu_behindOffset = 0x3;
    public static final int SlidingMenu_viewBehind = 0x2;
    public static final int SlidingMenu_viewAbove = 0x1;
    public static final int SlidingMenu_mode = 0x0;

    public static final int[] SlidingMenu = {
            2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
            2130771990, 2130771991, 2130771992,
            2130771993, 2130771994, 2130771995, 2130771996,
            2130771997, 2130771998
    };
}
