/*
 * Holds integer constants that tie named view attributes to positions in attribute arrays. Each
 * int array lists attribute identifiers in a fixed order, and each constant named Group_attr gives
 * the index of attr within the array named Group. A value read by one of these indices lands on
 * the right attribute only while the array order and the index constants agree.
 */
package com.tf.thinkdroid.calc.editor;

public final class R$styleable
{

    public static final int ColorFilteredImageView_android_src = 0;
    public static final int ColorFilteredImageView_colorFilterMode = 1;
    public static final int ColorFilteredImageView_pressedColor = 2;
    public static final int ColorFilteredImageView_skipColorFilter = 3;
    /**
     * Four entries, matching the index constants 0 to 3 declared just above; reordering them here
     * means renumbering those constants.
     */
    public static final int ColorFilteredImageView[] = {
        0x1010119, 0x7f01001f, 0x7f010020, 0x7f010021
    };
    /**
     * FinderView indices are declared alphabetically, not in index order: mainBackground is 0 but
     * nextButtonBackground is 3, so go by each value, not by where it is declared, when matching
     * it to the array below.
     */
    public static final int FinderView_mainBackground = 0;
    public static final int FinderView_nextButtonBackground = 3;
    public static final int FinderView_optionButtonBackground = 4;
    public static final int FinderView_optionPopupBackground = 8;
    public static final int FinderView_optionPopupTextColor = 9;
    public static final int FinderView_prevButtonBackground = 2;
    public static final int FinderView_textViewBackground = 1;
    public static final int FinderView_textViewColor = 6;
    public static final int FinderView_textViewHintColor = 7;
    public static final int FinderView_visibleFindIcon = 5;
    public static final int FinderView[] = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
        0x7f010008, 0x7f010009
    };
    public static final int ShowSlidingDrawer_animationDuration = 0;
    public static final int ShowSlidingDrawer_closedHandle = 3;
    public static final int ShowSlidingDrawer_openedHandle = 2;
    public static final int ShowSlidingDrawer_position = 1;
    public static final int ShowSlidingDrawer[] = {
        0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
    };
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_fadeDegree = 11;
    public static final int SlidingMenu_fadeEnabled = 10;
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_selectorDrawable = 13;
    public static final int SlidingMenu_selectorEnabled = 12;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_touchModeBehind = 7;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
    public static final int SlidingMenu[] = {
        0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 
        0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e
    };
    /**
     * This group repeats attribute names from ColorFilteredImageView under its own three-entry
     * array, so the same name has a different index in each: colorFilterMode is 1 there but 0
     * here.
     */
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
    public static final int common_colorFilteredImageView[] = {
        0x7f01000a, 0x7f01000b, 0x7f01000c
    };

}
