/*
 * Attribute-id tables for the custom views of this package, each paired with index constants. Each
 * `*_name` int gives that attribute's position in the `int[]` with the same prefix. So the index
 * always lies in the range 0 to the array length minus one. The ids in each array and the indexes
 * must stay in step.
 */
package com.tf.thinkdroid.common.tfmp;

/** THIS IS CODE-GENERATED FILE, DO NOT MODIFY **/
@SuppressWarnings("all")
public final class R$styleable {
    /**
     * Index 0 selects the first id in ColorFilteredImageView, and 3 selects the last of its four
     * entries.
     */
    public final static int ColorFilteredImageView_android_src = 0;
    public final static int ColorFilteredImageView_colorFilterMode = 1;
    public final static int ColorFilteredImageView_pressedColor = 2;
    public final static int ColorFilteredImageView_skipColorFilter = 3;
    /**
     * Four ids, listed in the same order as the ColorFilteredImageView_* indexes above.
     */
    public final static int[] ColorFilteredImageView = {
        0x01010119,
        0x7f01001f,
        0x7f010020,
        0x7f010021
    };
    /**
     * Ten indexes, 0 to 9. For example, FinderView_textViewColor = 6 selects the seventh entry of
     * FinderView.
     */
    public final static int FinderView_mainBackground = 0;
    public final static int FinderView_textViewBackground = 1;
    public final static int FinderView_prevButtonBackground = 2;
    public final static int FinderView_nextButtonBackground = 3;
    public final static int FinderView_optionButtonBackground = 4;
    public final static int FinderView_visibleFindIcon = 5;
    public final static int FinderView_textViewColor = 6;
    public final static int FinderView_textViewHintColor = 7;
    public final static int FinderView_optionPopupBackground = 8;
    public final static int FinderView_optionPopupTextColor = 9;
    /**
     * Ten ids. Position i holds the attribute whose FinderView_* index equals i.
     */
    public final static int[] FinderView = {
        0x7f010000,
        0x7f010001,
        0x7f010002,
        0x7f010003,
        0x7f010004,
        0x7f010005,
        0x7f010006,
        0x7f010007,
        0x7f010008,
        0x7f010009
    };
    /**
     * Indexes 0 to 3 into the four-entry ShowSlidingDrawer array below.
     */
    public final static int ShowSlidingDrawer_animationDuration = 0;
    public final static int ShowSlidingDrawer_position = 1;
    public final static int ShowSlidingDrawer_openedHandle = 2;
    public final static int ShowSlidingDrawer_closedHandle = 3;
    public final static int[] ShowSlidingDrawer = {
        0x7f01000d,
        0x7f01000e,
        0x7f01000f,
        0x7f010010
    };
    /**
     * Fourteen indexes, 0 to 13. SlidingMenu_selectorDrawable = 13 selects the last entry of
     * SlidingMenu.
     */
    public final static int SlidingMenu_mode = 0;
    public final static int SlidingMenu_viewAbove = 1;
    public final static int SlidingMenu_viewBehind = 2;
    public final static int SlidingMenu_behindOffset = 3;
    public final static int SlidingMenu_behindWidth = 4;
    public final static int SlidingMenu_behindScrollScale = 5;
    public final static int SlidingMenu_touchModeAbove = 6;
    public final static int SlidingMenu_touchModeBehind = 7;
    public final static int SlidingMenu_shadowDrawable = 8;
    public final static int SlidingMenu_shadowWidth = 9;
    public final static int SlidingMenu_fadeEnabled = 10;
    public final static int SlidingMenu_fadeDegree = 11;
    public final static int SlidingMenu_selectorEnabled = 12;
    public final static int SlidingMenu_selectorDrawable = 13;
    /**
     * Fourteen ids, in the order of the SlidingMenu_* indexes.
     */
    public final static int[] SlidingMenu = {
        0x7f010011,
        0x7f010012,
        0x7f010013,
        0x7f010014,
        0x7f010015,
        0x7f010016,
        0x7f010017,
        0x7f010018,
        0x7f010019,
        0x7f01001a,
        0x7f01001b,
        0x7f01001c,
        0x7f01001d,
        0x7f01001e
    };
    /**
     * These indexes number from 0 within their own three-entry array, so they do not line up with
     * the ColorFilteredImageView_* indexes for attributes with similar names.
     */
    public final static int common_colorFilteredImageView_common_colorFilterMode = 0;
    public final static int common_colorFilteredImageView_common_pressedColor = 1;
    public final static int common_colorFilteredImageView_common_skipColorFilter = 2;
    public final static int[] common_colorFilteredImageView = {
        0x7f01000a,
        0x7f01000b,
        0x7f01000c
    };
}
