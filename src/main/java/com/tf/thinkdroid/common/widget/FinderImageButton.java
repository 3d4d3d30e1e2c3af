/*
 * Image button for the finder bar, built with a drawable and a content description. It lowers its
 * opacity when disabled.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageButton;

public final class FinderImageButton extends ImageButton {

    private FinderImageButton(FinderView finder, Context context, int drawableRes, String contentDescription) {
        super(context);
        this.finder = finder;
        // Sets the gravity of the FinderView passed in, not of this button.
        this.finder.setGravity(Gravity.CENTER);
        setImageResource(drawableRes);
        setContentDescription(contentDescription);
    }

    FinderImageButton(FinderView finder, Context context, int drawableRes, String contentDescription, byte unused) {
        this(finder, context, drawableRes, contentDescription);
    }

    final FinderView finder;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabled buttons draw fully opaque and disabled ones at 40% opacity, so the disabled
        // state is visible.
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.4f);
        }
    }
}
