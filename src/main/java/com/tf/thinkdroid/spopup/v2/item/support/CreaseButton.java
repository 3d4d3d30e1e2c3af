package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.widget.ImageButton;

import com.tf.thinkdroid.spopup.v2.util.ThemeResources;

/**
 * The decrease or increase button of a number picker: an image button on the popup's pressable
 * icon background.
 */
public class CreaseButton extends ImageButton {

    public CreaseButton(Context context) {
        super(context);
        setBackgroundResource(ThemeResources.getBackgroundIcon());
    }
}
