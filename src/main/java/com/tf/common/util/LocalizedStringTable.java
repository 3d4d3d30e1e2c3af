package com.tf.common.util;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A table of localized texts: the resource bundle of a base name (properties files on the class
 * path) for a locale, falling back to less specific locales as {@link ResourceBundle} does.
 */
public class LocalizedStringTable {

    private final ResourceBundle bundle;

    protected LocalizedStringTable(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The table of the base name for the locale.
     *
     * @throws MissingResourceException when there is no table of that name
     */
    public static LocalizedStringTable load(String baseName, Locale locale, ClassLoader loader) {
        return new LocalizedStringTable(ResourceBundle.getBundle(baseName, locale,
                loader != null ? loader : LocalizedStringTable.class.getClassLoader()));
    }

    /** Same as {@link #load(String, Locale, ClassLoader)}. */
    public static LocalizedStringTable getTable(String baseName, Locale locale, ClassLoader loader) {
        return load(baseName, locale, loader);
    }

    /** Same as {@link #load(String, Locale, ClassLoader)}. */
    public static LocalizedStringTable getInstance(String baseName, Locale locale, ClassLoader loader) {
        return load(baseName, locale, loader);
    }

    /** A resource file of the class path (a path with '/'), or null when there is none. */
    public static InputStream openResource(ClassLoader loader, String path) {
        ClassLoader cl = loader != null ? loader : LocalizedStringTable.class.getClassLoader();
        return cl.getResourceAsStream(path);
    }

    /**
     * The text of the key.
     *
     * @throws MissingResourceException when the table has no such key
     */
    public String getString(String key) {
        return bundle.getString(key);
    }

    /** The value of the key, as {@link #getString(String)}. */
    public Object getValue(String key) {
        return bundle.getObject(key);
    }

    public Enumeration<String> getKeys() {
        return bundle.getKeys();
    }
}
