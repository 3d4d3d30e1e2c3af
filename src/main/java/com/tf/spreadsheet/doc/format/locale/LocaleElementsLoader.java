package com.tf.spreadsheet.doc.format.locale;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Loads the elements of a locale from its {@link LocaleResources}.
 */
public final class LocaleElementsLoader {

    private LocaleElementsLoader() {
    }

    public static LocaleElements load(Locale locale) {
        return new LocaleElements(LocaleResources.forLocale(locale).entries);
    }

    public static Hashtable getDefaultElements() {
        return LocaleResources.defaults();
    }
}
