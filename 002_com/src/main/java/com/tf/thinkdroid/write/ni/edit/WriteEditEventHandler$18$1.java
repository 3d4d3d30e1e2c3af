package com.tf.thinkdroid.write.ni.edit;

import android.content.ClipData;

import com.tf.thinkdroid.write.ni.util.WriteEditorClipboardUtils;

class WriteEditEventHandler$18$1
implements Runnable {
    final WriteEditEventHandler$18 owner;
    final ClipData clipData;

    WriteEditEventHandler$18$1(WriteEditEventHandler$18 parent, ClipData clipData) {
        this.owner = parent;
        this.clipData = clipData;
    }

    /**
     * Pastes the clip into the handler's context; posted from the clipboard callback so it runs on
     * the handler's thread.
     */
    public void run() {
        WriteEditorClipboardUtils.pasteFromClipboard(this.owner.outer.context, this.clipData);
    }
}
