package com.tf.thinkdroid.write.ni.edit;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Runnable that follows a hyperlink; it captures the document and link values at creation so the
 * run later uses those, not the handler's current state.
 */
class WriteEditEventHandler$6 implements Runnable {

    final  WriteEditEventHandler eventHandler;

    final       int docType;

    final       HyperlinkInfo hyperlinkInfo ;

       final int docId;

    final AbstractWriteActivity writeActivity;
    @SuppressWarnings("synthetic-access")
    WriteEditEventHandler$6(WriteEditEventHandler writeEditEventHandler, int p_docType, int p_docId, HyperlinkInfo p_hyperlinkInfo, AbstractWriteActivity p_writeActivity) {
        eventHandler  = writeEditEventHandler;
        docType =p_docType;
        docId=p_docId;
        hyperlinkInfo=p_hyperlinkInfo;
        writeActivity=p_writeActivity;
    }

    /**
     * Marks the hyperlink as visited and opens its target in a viewer activity.
     */
    public void run() {
        // The link is marked visited before the viewer starts, so the visited state is set even if
        // no activity handles the URI.
        eventHandler.writeInterface.visitHyperlink(docType, docId);
        Intent intent = new Intent(Intent .ACTION_VIEW);
        intent.setData(Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data)));
        IntentUtils.startActivitySafely(writeActivity, intent);
        // Flags the activity as hidden, since the viewer now covers it.
        eventHandler.context.SetActivityHided(true);
    }
}
