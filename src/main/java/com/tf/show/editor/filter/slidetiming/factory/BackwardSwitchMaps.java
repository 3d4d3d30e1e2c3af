/*
 * Builds three lookup tables, each indexed by the ordinal of an animation enum constant: repeat
 * settings, node types and sub types. Each table holds a small case number starting at 1 for every
 * listed constant, so code in this package can turn an enum value into a plain int before
 * branching on it. All three arrays are filled once, in the static initializer, when the class is
 * first used. Any constant that is not listed keeps the default 0, which matches no case.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

/**
 * Tables mapping enum ordinals to switch case indexes
 * for animation repeats, node types and sub types.
 */
final class BackwardSwitchMaps {
    /**
     * The array is sized by values().length so every ordinal has a slot. Only the array reference
     * is final; its contents can still be changed.
     */
    static final int[] repeatSwitchMap = new int[AnimationInfoRepeat.values().length];
    /**
     * This field and the next are left blank here and assigned exactly once in the static block.
     * That block allocates each array before filling it, because writing into a null array would
     * abort class initialization.
     */
    static final int[] nodeTypeSwitchMap;
    static final int[] subTypeSwitchMap;

    static {
        // Each assignment has its own try block. If the enum no longer has that constant at run
        // time, the field lookup throws NoSuchFieldError. The catch leaves that slot at 0 and lets
        // the remaining entries still be filled.
        try {
            // Example: None maps to 1. A switch on repeatSwitchMap[r.ordinal()] therefore reaches
            // case 1 when r is None.
            repeatSwitchMap[AnimationInfoRepeat.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.Count1.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.Count2.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.Count3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.Count4.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.Count5.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.Count10.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            repeatSwitchMap[AnimationInfoRepeat.UntilNextClick.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // UntilEndofSlide gets 9, the largest repeat number, so valid repeat cases run from 1
            // to 9.
            repeatSwitchMap[AnimationInfoRepeat.UntilEndofSlide.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // Allocated only after the repeat table is complete. The three node types below receive 1,
        // 2 and 3.
        nodeTypeSwitchMap = new int[AnimationInfoNodeType.values().length];
        try {
            nodeTypeSwitchMap[AnimationInfoNodeType.OnClick.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            nodeTypeSwitchMap[AnimationInfoNodeType.WithPrevious.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            nodeTypeSwitchMap[AnimationInfoNodeType.AfterPrevious.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Sub-type numbers run from 1 (Out) to 32 (TopRightTo).
        subTypeSwitchMap = new int[AnimationInfoSubType.values().length];
        try {
            subTypeSwitchMap[AnimationInfoSubType.Out.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.OutToScreenCenter.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.OutSlightly.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.In.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.InToScreenBottom.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.InSlightly.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.LeftTo.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopTo.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.RightTo.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomTo.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Across.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // BottomFrom is 12 here but 1 in ForwardSwitchMaps. The two classes number the same
            // constants differently, so an index from one table must not be used with the other.
            subTypeSwitchMap[AnimationInfoSubType.BottomFrom.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.LeftFrom.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.RightFrom.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopFrom.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line1.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line2.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line3.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line4.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line8.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopLeft.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopRight.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomLeft.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomRight.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.HorizontalOut.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.HorizontalIn.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.VerticalOut.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.VerticalIn.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomLeftTo.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomRightTo.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopLeftTo.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            // TopRightTo is the last entry. Sub types that are not listed here, such as
            // InFromScreenCenter, keep 0 and match no case.
            subTypeSwitchMap[AnimationInfoSubType.TopRightTo.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
    }
}
