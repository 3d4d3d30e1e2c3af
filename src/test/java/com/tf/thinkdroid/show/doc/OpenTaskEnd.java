package com.tf.thinkdroid.show.doc;

/**
 * For the tests that open a presentation: the document counts as complete while its open task still
 * runs (it fills the document context after that state), so they wait until the task has handed its
 * result back (OpenHandler clears the task then).
 */
public final class OpenTaskEnd {

    private OpenTaskEnd() {
    }

    public static boolean ended(AsyncShowDoc doc) {
        return doc != null && doc.isComplete() && doc.openTask == null;
    }
}
