/*
 * Provides static lookups for the popup's theme resources. Some methods return raw resource ids;
 * others resolve colors and dimensions through the given Context. Array-returning methods build a
 * new array on each call, while iconIds and extendedIconIds are public static arrays shared by
 * every caller. Paired palette and id arrays keep the same order, so an index in one matches the
 * other.
 */
package com.tf.thinkdroid.spopup.v2.util;

import android.content.Context;
import android.content.res.Resources;

import com.tf.thinkdroid.common.util.RtlUtils;

public final class ThemeResources {

    public static int getPopupPadding(Context context) {
        final Resources res = context.getResources();
        final int progressItemHeight = res
                .getDimensionPixelOffset(2131296514);
        final int checkItemHeight = res
                .getDimensionPixelOffset(2131296532);
        // Sum of two dimension resources, each converted by getDimensionPixelOffset, which
        // truncates toward zero.
        return progressItemHeight + checkItemHeight;
    }

    public static int getDirectionIcon(final Context context,
                                       final boolean isLeft) {
        // Shorthand for align 0, the only alignment the right-to-left check affects.
        return getDirectionIconAt(context, isLeft, 0);
    }

    public static int getDirectionIconAt(final Context context,
                                         final boolean isLeft, final int align) {
        int icon;
        // With align 0 the two ids swap between right-to-left and left-to-right, so isLeft true
        // under RTL returns the id that isLeft false returns under LTR. Any non-zero align returns
        // the same id in both directions.
        if (RtlUtils.isRtl(context)) {
            if (align == 0) {
                icon = isLeft ? 2130838595
                        : 2130838596;
            } else {
                icon = isLeft ? 2130838594
                        : 2130838597;
            }
        } else {
            if (align == 0) {
                icon = isLeft ? 2130838596
                        : 2130838595;
            } else {
                icon = isLeft ? 2130838594
                        : 2130838597;
            }
        }
        return icon;
    }

    public static int getBackgroundIcon() {
        return 2130838611;
    }

    /**
     * Returns a resolved color value, not a resource id, read through the context's current
     * resources.
     */
    public static int getSeparatorColor(Context context) {
        return context.getResources().getColor(2131427459);
    }

    /**
     * Pixel offset of a dimension resource, truncated the same way as the values in
     * getPopupPadding.
     */
    public static int getSeparatorWidth(Context context) {
        return context.getResources().getDimensionPixelOffset(
                2131296516);
    }

    /**
     * Seven ids in a fresh array on each call, so callers may change it freely.
     */
    public static int[] getIconIds() {
        return new int[] { 2130838612,
                2130838613, 2130838615,
                2130838616, 2130838618,
                2130838619, 2130838620, };
    }

    /**
     * Shared and writable: the same seven ids as getIconIds in a different order, plus 2130838617
     * at the end, so positions differ between the two.
     */
    public static int[] iconIds = { 2130838619, 2130838618,
            2130838620, 2130838612, 2130838613,
            2130838615, 2130838616,
            2130838617 };

    /**
     * Eleven ids, also shared, so a write here is seen by every caller.
     */
    public static int[] extendedIconIds = { 2130838621,
            2130838622, 2130838623,
            2130838624, 2130838625,
            2130838626, 2130838627,
            2130838628, 2130838629,
            2130838630, 2130838631 };

    /**
     * Five resolved colors in the listed id order, which is not ascending.
     */
    public static int[] getPalette1(Context context) {
        final Resources res = context.getResources();
        return new int[] { res.getColor(2131427478),
                res.getColor(2131427476),
                res.getColor(2131427480),
                res.getColor(2131427479),
                res.getColor(2131427477), };
    }

    /**
     * Five resolved colors from consecutive ids in ascending order.
     */
    public static int[] getPalette2(Context context) {
        final Resources res = context.getResources();
        return new int[] { res.getColor(2131427486),
                res.getColor(2131427487),
                res.getColor(2131427488),
                res.getColor(2131427489),
                res.getColor(2131427490), };
    }

    /**
     * Twelve resolved colors from consecutive ids in ascending order.
     */
    public static int[] getPalette3(Context context) {
        final Resources res = context.getResources();
        return new int[] { res.getColor(2131427539),
                res.getColor(2131427540),
                res.getColor(2131427541),
                res.getColor(2131427542),
                res.getColor(2131427543),
                res.getColor(2131427544),
                res.getColor(2131427545),
                res.getColor(2131427546),
                res.getColor(2131427547),
                res.getColor(2131427548),
                res.getColor(2131427549),
                res.getColor(2131427550),

        };
    }

    /**
     * Twenty-four resolved colors, index-aligned with getPaletteIds, so entry i here is the color
     * of id i there.
     */
    public static int[] getPalette4(Context context) {
        final Resources res = context.getResources();
        return new int[] { res.getColor(2131427514),
                res.getColor(2131427515),
                res.getColor(2131427516),
                res.getColor(2131427517),
                res.getColor(2131427518),
                res.getColor(2131427519),
                res.getColor(2131427520),
                res.getColor(2131427521),
                res.getColor(2131427522),
                res.getColor(2131427523),
                res.getColor(2131427524),
                res.getColor(2131427525),
                res.getColor(2131427526),
                res.getColor(2131427527),
                res.getColor(2131427528),
                res.getColor(2131427529),
                res.getColor(2131427530),
                res.getColor(2131427531),
                res.getColor(2131427532),
                res.getColor(2131427533),
                res.getColor(2131427534),
                res.getColor(2131427535),
                res.getColor(2131427536),
                res.getColor(2131427537), };
    }

    /** Color resource ids of the colors returned by getPalette4. */
    public static int[] getPaletteIds() {
        // The same 24 ids as getPalette4 in the same order, written in groups of five with four in
        // the last group.
        return new int[] { 2131427514, 2131427515,
                2131427516, 2131427517,
                2131427518,

                2131427519, 2131427520,
                2131427521, 2131427522,
                2131427523,

                2131427524, 2131427525,
                2131427526, 2131427527,
                2131427528,

                2131427529, 2131427530,
                2131427531, 2131427532,
                2131427533,

                2131427534, 2131427535,
                2131427536, 2131427537, };
    }

    public static int[] getPalette5(Context context) {
        final Resources res = context.getResources();
        // Index 0 holds 0, not a looked-up color, followed by 41 resolved colors. getPalette5Ids
        // also puts 0 first, so both arrays have 42 entries and stay index-aligned.
        return new int[] { 0,
                res.getColor(2131427551),
                res.getColor(2131427552),
                res.getColor(2131427553),
                res.getColor(2131427554),
                res.getColor(2131427555),
                res.getColor(2131427556),
                res.getColor(2131427557),
                res.getColor(2131427558),
                res.getColor(2131427559),
                res.getColor(2131427560),
                res.getColor(2131427561),
                res.getColor(2131427562),
                res.getColor(2131427563),
                res.getColor(2131427564),
                res.getColor(2131427565),
                res.getColor(2131427566),
                res.getColor(2131427567),
                res.getColor(2131427568),
                res.getColor(2131427569),
                res.getColor(2131427570),
                res.getColor(2131427571),
                res.getColor(2131427572),
                res.getColor(2131427573),
                res.getColor(2131427574),
                res.getColor(2131427575),
                res.getColor(2131427576),
                res.getColor(2131427577),
                res.getColor(2131427578),
                res.getColor(2131427579),
                res.getColor(2131427580),
                res.getColor(2131427581),
                res.getColor(2131427582),
                res.getColor(2131427583),
                res.getColor(2131427584),
                res.getColor(2131427585),
                res.getColor(2131427586),
                res.getColor(2131427587),
                res.getColor(2131427588),
                res.getColor(2131427589),
                res.getColor(2131427590),
                res.getColor(2131427591),
                 };
    }

    /** Color resource ids of the colors returned by getPalette5. */
    public static int[] getPalette5Ids(final Context context) {
        final Resources res = context.getResources();
        return new int[] { 0, 2131427551,
                2131427552, 2131427553,
                2131427554, 2131427555,
                2131427556, 2131427557,
                2131427558, 2131427559,
                2131427560, 2131427561,
                2131427562, 2131427563,
                2131427564, 2131427565,
                2131427566, 2131427567,
                2131427568, 2131427569,
                2131427570, 2131427571,
                2131427572, 2131427573,
                2131427574, 2131427575,
                2131427576, 2131427577,
                2131427578, 2131427579,
                2131427580, 2131427581,
                2131427582, 2131427583,
                2131427584, 2131427585,
                2131427586, 2131427587,
                2131427588, 2131427589,
                2131427590, 2131427591, };
    }

    /**
     * This getter and the icon getters below return fixed ids and need no Context.
     */
    public static int getAltIcon() {
        return 2130838680;
    }

    public static int getAccentIcon() {
        return 2130838398;
    }

    public static int getPinIcon() {
        return 2130838397;
    }

    public static int getCheckIcon() {
        return 2130838399;
    }

    public static int getHighlightIcon() {
        return 2130838396;
    }
}
