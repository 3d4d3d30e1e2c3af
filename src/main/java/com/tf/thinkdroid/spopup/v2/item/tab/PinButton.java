/*
 * Makes a GuideButton with a fixed image and no background. Its content description, and so its
 * long-press toast, switches between two strings as the selected state changes.
 */
package com.tf.thinkdroid.spopup.v2.item.tab;

import android.content.Context;
import android.view.ViewDebug;

public class PinButton extends GuideButton {
    public PinButton(Context context) {
        super(context);

        setBackgroundResource(0);
    }

    @Override
    public final int getImageResource() {
        return 2130838643;
    }

    @Override
    @ViewDebug.ExportedProperty(category = "accessibility")
    public CharSequence getContentDescription() {
        return isSelected() ? getResources().getString(2131165598) : getResources().getString(2131165599);
    }
}
