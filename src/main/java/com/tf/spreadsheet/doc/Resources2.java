/*
 * Loads the spreadsheet model's localized string table once, when the class initializes, for the
 * UI locale, falling back to en_US; getString then reads every key from that one shared table.
 */
package com.tf.spreadsheet.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.LocalizedStringTable;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Localized strings of the spreadsheet model, falling back to en_US when the UI locale cannot be
 * loaded.
 */
public final class Resources2 {

    private static final String BASE_NAME = "com.tf.spreadsheet.doc.resources.SpreadsheetResource";

    private static LocalizedStringTable bundle;

    static {
        ClassLoader cl = Resources2.class.getClassLoader();
        try {
            bundle = LocalizedStringTable.load(BASE_NAME, LocaleUtil.getLocale(), cl);
        } catch (MissingResourceException e) {
            TFLog.error(Category.CALC, e.getMessage(), e);
        } finally {
            // Runs in finally, so the en_US fallback happens both after a logged
            // MissingResourceException and when the first load leaves bundle null.
            if (bundle == null) {
                bundle = LocalizedStringTable.load(BASE_NAME, new Locale("en", "US"), cl);
            }
        }
    }

    private Resources2() {
    }

    public static String getString(String key) {
        return bundle.getString(key);
    }
}
