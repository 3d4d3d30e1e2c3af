/*
 * Inserts images chosen from a gallery. doAction passes the ActionParams carried as its selected
 * extra to insertFromIntent, and getImageUris reads the picked image URIs from the intent's
 * GalleryUri parcelable list extra.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.List;

public final class GalleryPickAction extends ImageInsertAction{

    public GalleryPickAction(TFActivity editor, int item) {
        super(editor, 2131493504);
    }

    @Override
    protected final List getImageUris(Intent intent) {
        List imageUris = intent.getParcelableArrayListExtra("GalleryUri");
        return imageUris;
    }

    @Override
    protected final void doAction(ActionParams params) {
        // When there is no selected extra, nothing is inserted.
        if(getExtraSelected(params) != null) {
            insertFromIntent((ActionParams) getExtraSelected(params));
        }
    }
}
