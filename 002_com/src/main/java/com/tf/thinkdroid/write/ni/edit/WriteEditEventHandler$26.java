package com.tf.thinkdroid.write.ni.edit;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$26
implements Runnable {
    final WriteEditEventHandler outer;
    final HyperlinkInfo val$hyperlinkInfo;
    final AbstractWriteActivity val$writeActivity;

    WriteEditEventHandler$26(WriteEditEventHandler writeEditEventHandler, HyperlinkInfo hyperlinkInfo, AbstractWriteActivity abstractWriteActivity) {
        this.outer = writeEditEventHandler;
        this.val$hyperlinkInfo = hyperlinkInfo;
        this.val$writeActivity = abstractWriteActivity;
    }

    /**
     * Marks the hyperlink as visited in the document before opening its converted URL with a view
     * intent.
     */
    public void run() {
        this.outer.writeInterface.visitHyperlink(this.outer.document.getDocType(), this.outer.document.getDocId());
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(WriteUtils.convertToURLString(this.val$hyperlinkInfo.data)));
        // Started through IntentUtils so a missing handler app is dealt with there.
        IntentUtils.startActivitySafely(this.val$writeActivity, intent);
    }
}
