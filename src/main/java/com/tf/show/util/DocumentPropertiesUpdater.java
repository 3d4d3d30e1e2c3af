package com.tf.show.util;

import com.tf.show.doc.ShowDoc;

import zenrefen.jni.ZenrefenStub;

/**
 * Updates the document properties of a {@link ShowDoc}.
 */
public class DocumentPropertiesUpdater extends ZenrefenStub {

    /**
     * Protected so the class is not created directly; only the static method is meant to be
     * called.
     */
    protected DocumentPropertiesUpdater() {}

    /**
     * Updates the document properties for the given document, if necessary.
     * 
     * @param showDoc
     *            The updated document.
     * @param isPptx
     *            Whether the file will be saved as pptx.
     */
    public static void updatePropertiesFromDocument(ShowDoc showDoc, boolean isPptx) {
        // the statistics updater fills the properties that both formats write
        StatisticsUpdater.updateStatistics(showDoc, true);
    }
}
