package com.tf.thinkdroid.spopup.v2.item.spinner;

import android.content.Context;

/**
 * A text row of a spinner: the label of a string resource, the resource id as its key for
 * selection, and the action it runs.
 */
public class ResourceSpinnerItem {

    public final String label;
    public final int position;
    public final int flags;

    public ResourceSpinnerItem(Context context, int labelId, int flags) {
        this.label = context.getResources().getString(labelId);
        this.position = labelId;
        this.flags = flags;
    }
}
