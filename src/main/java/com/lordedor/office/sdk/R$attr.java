/*
 * Supplies integer ids for the package's custom attribute resources. They use type byte 0x01, and
 * entries 0x0000 to 0x0021 are each used exactly once across the thirty-four fields.
 */
package com.lordedor.office.sdk;

public final class R$attr {
    public static final int animationDuration = 0x7f01000d;
    public static final int behindOffset = 0x7f010014;
    public static final int behindScrollScale = 0x7f010016;
    public static final int behindWidth = 0x7f010015;
    public static final int closedHandle = 0x7f010010;
    public static final int colorFilterMode = 0x7f01001f;
    /**
     * The common_ prefixed attributes have ids distinct from the unprefixed colorFilterMode,
     * pressedColor and skipColorFilter below. A value given under one name is therefore looked up
     * separately from a value given under the other.
     */
    public static final int common_colorFilterMode = 0x7f01000a;
    public static final int common_pressedColor = 0x7f01000b;
    public static final int common_skipColorFilter = 0x7f01000c;
    public static final int fadeDegree = 0x7f01001c;
    public static final int fadeEnabled = 0x7f01001b;
    public static final int mainBackground = 0x7f010000;
    public static final int mode = 0x7f010011;
    public static final int nextButtonBackground = 0x7f010003;
    public static final int openedHandle = 0x7f01000f;
    public static final int optionButtonBackground = 0x7f010004;
    public static final int optionPopupBackground = 0x7f010008;
    public static final int optionPopupTextColor = 0x7f010009;
    public static final int position = 0x7f01000e;
    public static final int pressedColor = 0x7f010020;
    public static final int prevButtonBackground = 0x7f010002;
    public static final int selectorDrawable = 0x7f01001e;
    public static final int selectorEnabled = 0x7f01001d;
    public static final int shadowDrawable = 0x7f010019;
    public static final int shadowWidth = 0x7f01001a;
    public static final int skipColorFilter = 0x7f010021;
    public static final int textViewBackground = 0x7f010001;
    public static final int textViewColor = 0x7f010006;
    public static final int textViewHintColor = 0x7f010007;
    public static final int touchModeAbove = 0x7f010017;
    public static final int touchModeBehind = 0x7f010018;
    public static final int viewAbove = 0x7f010012;
    public static final int viewBehind = 0x7f010013;
    public static final int visibleFindIcon = 0x7f010005;

    /**
     * The class holds only constants, and every field is reached statically. An instance created
     * through this public constructor carries no state.
     */
    public R$attr() {
    }
}
