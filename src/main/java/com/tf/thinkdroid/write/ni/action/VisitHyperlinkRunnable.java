/*
 * Follows a hyperlink. The native interface is told the link of the given document was visited,
 * then the link data is turned into a URL string and opened with an ACTION_VIEW intent. After
 * that, the activity is marked hidden.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.ni.HyperlinkInfo;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;

class VisitHyperlinkRunnable implements Runnable {

    final WriteEditorActionManager manager;
    final int docType;
    final int docId;
    final HyperlinkInfo hyperlinkInfo;

    VisitHyperlinkRunnable(WriteEditorActionManager manager, int docType, int docId, HyperlinkInfo hyperlinkInfo) {
        this.manager = manager;
        this.docType = docType;
        this.docId = docId;
        this.hyperlinkInfo = hyperlinkInfo;
    }

    @Override
    public void run() {
        manager.mNativeInterface.visitHyperlink(docType, docId);

        Intent i = new Intent(Intent.ACTION_VIEW);
        // The converted string is parsed as the intent's data Uri, so its scheme decides which app
        // can handle the view.
        String scheme = WriteUtils.convertToURLString(hyperlinkInfo.data);
        i.setData(Uri.parse(scheme));
        IntentUtils.startActivitySafely(manager.mWriteActivity, i);

        manager.mWriteActivity.SetActivityHided(true);
    }
}
