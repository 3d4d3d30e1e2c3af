package com.tf.spreadsheet.doc.format.locale;

import java.util.Hashtable;

/**
 * The number, currency and formula elements of one locale.
 */
public final class LocaleElements {

    public final Hashtable contents;

    public LocaleElements(Hashtable contents) {
        this.contents = contents;
    }
}
