package com.tf.spreadsheet.doc.format.locale;

import com.tf.common.i18n.LocaleUtil;

import java.util.Locale;

/**
 * The locale a document formats its values in, with that locale's elements.
 */
public final class LocaleFormat {

    public final Locale locale;
    public final LocaleResources resources;

    public LocaleFormat() {
        locale = LocaleUtil.getLocale();
        resources = LocaleResources.forLocale(locale);
    }
}
