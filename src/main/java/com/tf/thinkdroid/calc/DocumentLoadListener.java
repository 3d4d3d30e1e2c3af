/*
 * Handles a finished document load: if no CalcSession exists, it installs a CalcTextMeasurer as
 * the current one, then gives the document to the activity and to its documentHandler, in that
 * order; cancellations are ignored.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.api.Countable;
import com.tf.common.framework.documentloader.DocumentLoadCallback;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CalcSession;

public final class DocumentLoadListener implements DocumentLoadCallback {
    private CalcViewerActivity activity;

    @Override
    public final void onLoaded(Countable document) {
        if (CalcSession.getCurrent() == null) {
            CalcTextMeasurer calcTextMeasurer = new CalcTextMeasurer("CMCalc");
            CalcSession.setCurrent(calcTextMeasurer);
        }
        // Both casts throw ClassCastException unless the loaded object is a CVDocument.
        this.activity.setDocument((CVDocument)document);
        this.activity.documentHandler.onDocumentLoaded((CVDocument)document);
    }

    @Override
    public final void onCancelled(Countable document) {
    }

    public DocumentLoadListener(CalcViewerActivity activity) {
        this.activity = activity;
    }
}
