package com.tf.thinkdroid.calc;

import com.tf.common.framework.context.DocumentContext;
import com.tf.cvcalc.doc.CVDocument;

/**
 * The viewer's helper for a loaded document: it hands the document to the panel controller once
 * the sheets are shown, and marks its context loaded when every sheet is read.
 */
final class CalcDocumentLoaderHelper {

    private final CalcViewerActivity activity;

    CalcDocumentLoaderHelper(CalcViewerActivity activity) {
        this.activity = activity;
    }

    final void attachDocument(CVDocument document) {
        // the loader has handed it over already when the load ended
        if (activity.viewState.document != document) {
            activity.viewState.setDocument(document);
        }
    }

    final void markLoaded(CVDocument document) {
        DocumentContext context = DocumentContext.getContext(document);
        if (context != null) {
            context.setLoaded(true);
        }
    }
}
