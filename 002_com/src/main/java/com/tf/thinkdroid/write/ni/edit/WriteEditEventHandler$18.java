package com.tf.thinkdroid.write.ni.edit;

import android.content.ClipData;

import com.tf.thinkdroid.common.util.UtilMarker;

class WriteEditEventHandler$18
implements UtilMarker {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$18(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * A null clip is ignored; otherwise the paste is posted to the context handler instead of
     * running inside this callback.
     */
    public void paste(ClipData clipData) {
        if (clipData != null) {
            this.outer.context.getHandler().post(new WriteEditEventHandler$18$1(this, clipData));
            return;
        }
    }
}
