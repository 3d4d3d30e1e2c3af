/*
 * Builds three int tables keyed by the ordinal of an animation enum constant: sub types, repeat
 * settings and node types. The static initializer fills them once, giving each listed constant a
 * case number from 1 upward and leaving any other constant at 0. The sub-type table covers a
 * different set of constants, in a different order, from BackwardSwitchMaps. The repeat and
 * node-type tables use the same numbering as that class.
 */
package com.tf.show.editor.filter.slidetiming.factory;

import com.tf.show.editor.filter.slidetiming.type.AnimationInfoNodeType;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoRepeat;
import com.tf.show.editor.filter.slidetiming.type.AnimationInfoSubType;

/**
 * Tables mapping enum ordinals to switch case indexes
 * for animation sub types, repeats and node types.
 */
public final class ForwardSwitchMaps {
    /**
     * This is the only table here that is public, so code outside the package can index it. Its
     * length equals the number of sub-type constants, so every ordinal is in range.
     */
    public static final int[] subTypeSwitchMap = new int[AnimationInfoSubType.values().length];
    /**
     * Assigned once in the static block after the sub-type table is filled, and visible only
     * within the package, like the next field.
     */
    static final int[] repeatSwitchMap;
    static final int[] nodeTypeSwitchMap;

    static {
        // If the enum lacks a constant at run time, NoSuchFieldError skips just that entry. The
        // slot stays 0, and class initialization carries on with the entries that follow.
        try {
            // Example: BottomFrom maps to 1. A switch on subTypeSwitchMap[s.ordinal()] therefore
            // takes case 1 when s is BottomFrom.
            subTypeSwitchMap[AnimationInfoSubType.BottomFrom.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.LeftFrom.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.RightFrom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopFrom.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line1.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line2.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line3.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line4.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Line8.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopLeft.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopRight.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomLeft.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomRight.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.HorizontalOut.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.HorizontalIn.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.VerticalOut.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.VerticalIn.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            // The corner "From" sub types take 18 to 21. Their "To" counterparts are mapped only
            // in BackwardSwitchMaps and stay 0 in this table.
            subTypeSwitchMap[AnimationInfoSubType.BottomLeftFrom.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.BottomRightFrom.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopLeftFrom.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.TopRightFrom.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            // In, InFromScreenCenter and InSlightly take 22 to 24, and the Out group follows with
            // 25 to 27.
            subTypeSwitchMap[AnimationInfoSubType.In.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.InFromScreenCenter.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.InSlightly.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.Out.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.OutFromScreenBottom.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            subTypeSwitchMap[AnimationInfoSubType.OutSlightly.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // Across is the highest sub-type number, 28, so valid cases run from 1 to 28.
            subTypeSwitchMap[AnimationInfoSubType.Across.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        // Repeat numbering matches BackwardSwitchMaps: None is 1, and UntilEndofSlide is 9.
        repeatSwitchMap = new int[AnimationInfoRepeat.values().length];
        try {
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
            repeatSwitchMap[AnimationInfoRepeat.UntilEndofSlide.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // The node-type table is allocated last. OnClick, WithPrevious and AfterPrevious become 1,
        // 2 and 3, the same as in BackwardSwitchMaps.
        nodeTypeSwitchMap = new int[AnimationInfoNodeType.values().length];
        try {
            nodeTypeSwitchMap[AnimationInfoNodeType.OnClick.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            nodeTypeSwitchMap[AnimationInfoNodeType.WithPrevious.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // AfterPrevious is the final entry. Any node type added to the enum but not listed
            // here keeps 0.
            nodeTypeSwitchMap[AnimationInfoNodeType.AfterPrevious.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
