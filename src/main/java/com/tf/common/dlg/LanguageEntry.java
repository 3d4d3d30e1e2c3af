package com.tf.common.dlg;

import java.util.Locale;

/**
 * A language that date fields can be formatted in.
 */
public class LanguageEntry {

    /** The Windows language id (LCID). */
    public final int languageId;
    public final Locale locale;

    public LanguageEntry(int languageId, Locale locale) {
        this.languageId = languageId;
        this.locale = locale;
    }
}
