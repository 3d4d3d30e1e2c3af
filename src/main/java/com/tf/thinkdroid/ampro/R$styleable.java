/*
 * Maps each styleable attribute group to an array of attribute ids, plus one index constant per
 * attribute, so code that reads a group's attribute values can pick an entry by position. Each
 * index constant is an offset into the array with the same prefix: FinderView_textViewColor = 0x6
 * selects the seventh FinderView entry, 0x7f010006. The constants are declared alphabetically, not
 * in array order, so their index values jump around.
 */
package com.tf.thinkdroid.ampro;

public final class R$styleable {
    /**
     * Unlike the other arrays, this one is written in decimal;
     * ColorFilteredImageView_skipColorFilter = 0x3 selects its last entry, 2130772001.
     */
    public static final int[] ColorFilteredImageView = new int[]{16843033, 2130771999, 2130772000, 2130772001};
    public static final int ColorFilteredImageView_android_src = 0x0;
    public static final int ColorFilteredImageView_colorFilterMode = 0x1;
    public static final int ColorFilteredImageView_pressedColor = 0x2;
    public static final int ColorFilteredImageView_skipColorFilter = 0x3;
    /**
     * Ten ids in ascending order, so an index constant n for this group always refers to
     * 0x7f010000 + n.
     */
    public static final int[] FinderView = new int[]{0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009};
    public static final int FinderView_mainBackground = 0x0;
    public static final int FinderView_nextButtonBackground = 0x3;
    public static final int FinderView_optionButtonBackground = 0x4;
    public static final int FinderView_optionPopupBackground = 0x8;
    public static final int FinderView_optionPopupTextColor = 0x9;
    public static final int FinderView_prevButtonBackground = 0x2;
    public static final int FinderView_textViewBackground = 0x1;
    public static final int FinderView_textViewColor = 0x6;
    public static final int FinderView_textViewHintColor = 0x7;
    public static final int FinderView_visibleFindIcon = 0x5;
    /**
     * ShowSlidingDrawer_position = 0x1 selects 0x7f01000e; adding or reordering an entry would
     * shift every index constant after it.
     */
    public static final int[] ShowSlidingDrawer = new int[]{0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010};
    public static final int ShowSlidingDrawer_animationDuration = 0x0;
    public static final int ShowSlidingDrawer_closedHandle = 0x3;
    public static final int ShowSlidingDrawer_openedHandle = 0x2;
    public static final int ShowSlidingDrawer_position = 0x1;
    /**
     * Fourteen entries; SlidingMenu_fadeDegree = 0xb (11) picks 0x7f010011 + 11 = 0x7f01001c,
     * while SlidingMenu_mode = 0x0 picks 0x7f010011.
     */
    public static final int[] SlidingMenu = new int[]{0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e};
    public static final int SlidingMenu_behindOffset = 0x3;
    public static final int SlidingMenu_behindScrollScale = 0x5;
    public static final int SlidingMenu_behindWidth = 0x4;
    public static final int SlidingMenu_fadeDegree = 0xb;
    public static final int SlidingMenu_fadeEnabled = 0xa;
    public static final int SlidingMenu_mode = 0x0;
    public static final int SlidingMenu_selectorDrawable = 0xd;
    public static final int SlidingMenu_selectorEnabled = 0xc;
    public static final int SlidingMenu_shadowDrawable = 0x8;
    public static final int SlidingMenu_shadowWidth = 0x9;
    public static final int SlidingMenu_touchModeAbove = 0x6;
    public static final int SlidingMenu_touchModeBehind = 0x7;
    public static final int SlidingMenu_viewAbove = 0x1;
    public static final int SlidingMenu_viewBehind = 0x2;
    /**
     * Three entries, read with the common_ prefixed index constants, which run from 0x0 to 0x2.
     */
    public static final int[] common_colorFilteredImageView = new int[]{0x7f01000a, 0x7f01000b, 0x7f01000c};
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0x0;
    public static final int common_colorFilteredImageView_common_pressedColor = 0x1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 0x2;
}
