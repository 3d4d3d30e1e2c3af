package com.tf.thinkdroid.calc;

import com.tf.cvcalc.doc.CVDocument;

/**
 * What a viewer hands to the instance that replaces it after a configuration change: the open
 * document, which is shown again without a reload.
 */
final class RetainedState {

    final CVDocument document;

    RetainedState(CVDocument document) {
        this.document = document;
    }
}
