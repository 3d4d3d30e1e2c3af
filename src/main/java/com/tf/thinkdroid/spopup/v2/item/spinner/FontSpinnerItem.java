package com.tf.thinkdroid.spopup.v2.item.spinner;

import android.content.Context;

/**
 * A font row of a spinner: the font name, the action it sends (-1 for the extra fonts, shown
 * greyed) and whether it keeps the default typeface (a symbol font) instead of its own.
 */
public class FontSpinnerItem {

    public final String label;
    /** true for a font drawn in the default typeface */
    public final boolean enabled;
    public final int value;

    public FontSpinnerItem(Context context, String label, boolean symbolFont, int value) {
        this.label = label;
        this.enabled = symbolFont;
        this.value = value;
    }
}
