package com.tf.common.util;

import java.text.MessageFormat;

/**
 * The common messages of the applications, from the table "com.tf.common.util.resources.Strings"
 * for the current locale.
 */
public final class StringResources {

    private static final String TABLE = "com.tf.common.util.resources.Strings";

    private StringResources() {
    }

    /** The message of the key. */
    public static String getString(String key) {
        return LocalizedStringTable.load(TABLE, com.tf.common.i18n.LocaleUtil.getUILocale(),
                StringResources.class.getClassLoader()).getString(key);
    }

    /** The message of the key with {0} replaced by the argument. */
    public static String getString(String key, String argument) {
        return MessageFormat.format(getString(key), argument);
    }
}
