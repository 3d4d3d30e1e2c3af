/*
 * Index constants and attribute-id arrays for reading custom view attributes from XML through a
 * TypedArray. Each int[] lists the attribute ids of one styleable, and each Name_attr constant is
 * the position of that attribute in its array, e.g. FinderView_textViewBackground is 1 because
 * R.attr.textViewBackground is the second entry of FinderView.
 */
package com.tf.thinkdroid.write.ni;

public final class R$styleable {
    /**
     * Positions in common_colorFilteredImageView, which holds prefixed counterparts of the
     * ColorFilteredImageView attributes but no android:src entry.
     */
    public static final int common_colorFilteredImageView_common_colorFilterMode = 0;
    public static final int common_colorFilteredImageView_common_pressedColor = 1;
    public static final int common_colorFilteredImageView_common_skipColorFilter = 2;
    /**
     * Index 0 is the platform android:src attribute, so the custom attributes of this view start
     * at 1.
     */
    public static final int ColorFilteredImageView_android_src = 0;
    public static final int ColorFilteredImageView_colorFilterMode = 1;
    public static final int ColorFilteredImageView_pressedColor = 2;
    public static final int ColorFilteredImageView_skipColorFilter = 3;
    /**
     * Constants are listed by name rather than by index; the FinderView indexes run 0 to 9 to
     * match the ten entries of its array.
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
    /**
     * ShowSlidingDrawer indexes 0 to 3 follow its array order: animationDuration, position,
     * openedHandle, closedHandle.
     */
    public static final int ShowSlidingDrawer_animationDuration = 0;
    public static final int ShowSlidingDrawer_closedHandle = 3;
    public static final int ShowSlidingDrawer_openedHandle = 2;
    public static final int ShowSlidingDrawer_position = 1;
    /**
     * SlidingMenu indexes 0 to 13 cover all fourteen entries of its array, e.g. mode is 0 and
     * selectorDrawable is 13.
     */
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
    /**
     * Passing one of these arrays to obtainStyledAttributes returns a TypedArray in the same
     * order, read with the matching index constants above.
     */
    public static final int[] ColorFilteredImageView = { android.R.attr.src, R.attr.colorFilterMode, R.attr.pressedColor, R.attr.skipColorFilter };
    public static final int[] FinderView = { R.attr.mainBackground, R.attr.textViewBackground, R.attr.prevButtonBackground, R.attr.nextButtonBackground, R.attr.optionButtonBackground, R.attr.visibleFindIcon, R.attr.textViewColor, R.attr.textViewHintColor, R.attr.optionPopupBackground, R.attr.optionPopupTextColor };
    public static final int[] ShowSlidingDrawer = { R.attr.animationDuration, R.attr.position, R.attr.openedHandle, R.attr.closedHandle };
    public static final int[] SlidingMenu = { R.attr.mode, R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.fadeEnabled, R.attr.fadeDegree, R.attr.selectorEnabled, R.attr.selectorDrawable };
    public static final int[] common_colorFilteredImageView = { R.attr.common_colorFilterMode, R.attr.common_pressedColor, R.attr.common_skipColorFilter };
}
