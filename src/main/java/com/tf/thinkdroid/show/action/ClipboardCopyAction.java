/*
 * Copies the current slide in two forms: an image clip goes to the system clipboard and the slide
 * itself goes to the app's own clipboard. A shared static flag then marks the latest copy as
 * internal.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.ClipboardManager;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowClipboardUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;

public final class ClipboardCopyAction extends CopyAction {

    public ClipboardCopyAction(ShowEditorActivity showActivity, int id) {
        super(showActivity, 2131493020);
    }

    @Override
    public void doIt(ActionParams params) {
        ClipboardManager cm = (ClipboardManager)getShowActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ShowClipboardUtil.createImageClipData(getShowActivity()));
        
        saveToClipboard(getShowActivity().getCurrentSlide());
        
        // This is set last, after both copies are made; the field is static, so every activity in
        // the process sees the same value.
        ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.INTERNAL;
    }
}
