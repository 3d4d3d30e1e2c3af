/*
 * Lets the user pick gallery images to insert into the sheet. createIntent closes open popups and
 * builds the pick intent, and getImageUris turns the returned intent into the URI list that the
 * inherited insert flow uses.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImagePickAction extends ImageInsertAction {

    public ImagePickAction(TFActivity editor, int item) {
        super(editor, 2131493503);
    }

    @Override
    protected final Intent createIntent() {
        getEditor().getPresenter().dismissPopups();
        return IntentUtils.createPickImageIntent();
    }

    @Override
    protected final List getImageUris(Intent intent) {
        // Stays null when the intent carries no data URI, so the caller gets no list rather than
        // an empty one.
        List imageUris = null;
        // some vendor galleries return several selected images under "selectedItems"
        if (DeviceVendor.isSamsung() && !Build.MODEL.contains("Nexus")) {
            // The vendor check uses Build.MODEL, so Nexus models from that vendor take the
            // single-URI path below.
            imageUris = intent.getParcelableArrayListExtra("selectedItems");
        } else {
            Uri imageUri = intent.getData();
            if (imageUri != null) {
                imageUris = new ArrayList();
                imageUris.add(imageUri);
            }
        }
        
        return imageUris;
    }
}
