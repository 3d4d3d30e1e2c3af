/*
 * Wraps one ShowDoc in a final field that the constructor sets once.
 */
package com.tf.show.filter.xml.export;

import com.tf.show.doc.ShowDoc;

/**
 * Holds a show document.
 */
final class ShowDocHolder {
    final ShowDoc showDoc;

    ShowDocHolder(ShowDoc showDoc) {
        this.showDoc = showDoc;
    }
}
